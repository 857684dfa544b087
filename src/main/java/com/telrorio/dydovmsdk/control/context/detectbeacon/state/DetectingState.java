/*
 * Handles beacon scan results while a scan is running. A record whose parsed region is in the
 * context's region list marks that region entered, stops the scan, returns the context to WAITING
 * and reports the region through the context's callback.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.context.detectbeacon.DetectBeaconContext;
import com.telrorio.dydovmsdk.control.context.detectbeacon.IDetectBeaconState;
import com.telrorio.dydovmsdk.control.context.detectbeacon.Region;
import com.telrorio.dydovmsdk.control.context.detectbeacon.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Arrays;

public class DetectingState extends IDetectBeaconState {

	public DetectingState(DetectBeaconContext context) {
		super(context);
	}

	/**
	 * A start request while already scanning is ignored.
	 */
	@Override
	public void detectBeaconStart() {
		
	}

	@Override
	public void detectBeaconStop() {
		BLEService.getBLEService().stopBeaconScan();
		detectBeaconContext.changeStatus(StateEnum.WAITING);
	}

	@Override
	public void recDetectBeaconResult(byte[] scanRecord) {
		// Any exception while parsing or reporting is caught here and logged with the raw record
		// bytes.
		try {
			Region region = detectBeaconContext.parseScanRecord(scanRecord);
			// Records that parse to null or to a region outside the list are dropped and the scan
			// keeps running; contains relies on Region's equality, and enter() is called on the
			// freshly parsed instance.
			if ((region != null) && detectBeaconContext.getRegionList().contains(region)) {
				region.enter();
				// Stopping first puts the context back in WAITING, so later results from the same
				// scan are ignored and the next start request is accepted.
				detectBeaconStop();
				Message message = Message.obtain();
				message.arg1 = VMConstant.MESSAGE_TYPE_DETECT_BEACON_SCANNED;
				message.what = VMConstant.STATUS_CODE_SUCCESS;
				message.obj = region;
				detectBeaconContext.doCallBack(message);
			}
		} catch (Exception e) {
			LogFE.error("recDetectBeaconResult", "error: " + Arrays.toString(scanRecord));
		}
	}
}
