/*
 * Starts a beacon scan from the idle state and reports the outcome; stop requests and scan results
 * arriving while idle are ignored.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.context.detectbeacon.DetectBeaconContext;
import com.telrorio.dydovmsdk.control.context.detectbeacon.IDetectBeaconState;
import com.telrorio.dydovmsdk.control.context.detectbeacon.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;

public class WaitingState extends IDetectBeaconState {

	public WaitingState(DetectBeaconContext context) {
		super(context);
	}

	@Override
	public void detectBeaconStart() {
		int result = BLEService.getBLEService().startBeaconScan();
		// Only a successful start moves the context to DETECTING; on failure it stays WAITING, so
		// a later start tries again.
		if (result == VMConstant.STATUS_CODE_SUCCESS) {
			detectBeaconContext.changeStatus(StateEnum.DETECTING);
		}
		// The listener is told either way, with the scan start result code in what and the
		// scan-start type in arg1.
		Message message = Message.obtain();
		message.arg1 = VMConstant.MESSAGE_TYPE_DETECT_BEACON_SCAN_START;
		message.what = result;
		detectBeaconContext.doCallBack(message);
	}

	@Override
	public void detectBeaconStop() {

	}

	@Override
	public void recDetectBeaconResult(byte[] scanRecord) {

	}
}
