/*
 * Handles the pending disconnect. A reply or the timer's expiry stops MCU scanning, drops the BLE
 * link, returns the context to WAITING and reports; new disconnect requests are ignored meanwhile.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.DisconnectMCUContext;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.IDisconnectMCUState;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.StateEnum;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class DisconnectingState extends IDisconnectMCUState {

	public DisconnectingState(DisconnectMCUContext context) {
		super(context);
	}

	@Override
	public void disconnectMCU() {

	}

	@Override
	public void disconnectBLE() {

	}

	@Override
	public void disconnectTimeOut() {
		BLEService.getBLEService().setSendDataTimeout(true);
		BLEService.getBLEService().stopMCUScan();
		BLEService.getBLEService().disconnect();
		// State goes back to WAITING before the report, so a disconnect requested from the
		// listener is accepted.
		disconnectMCUContext.changeStatus(StateEnum.WAITING);
		// No reply came: the listener gets the timeout code.
		Message message = Message.obtain();
		message.what = 1101;
		disconnectMCUContext.doCallBack(message);
	}

	@Override
	public void recDisconnectMCUResult(Message message) {
		try {
			// Cancelling first stops the timer from later reporting a timeout for a request that
			// was answered.
			disconnectMCUContext.cancelDisconnectTimer();
			BLEService.getBLEService().stopMCUScan();
			BLEService.getBLEService().disconnect();
			disconnectMCUContext.changeStatus(StateEnum.WAITING);
			// The reply's what and obj go on to the listener.
			disconnectMCUContext.doCallBack(message);
		} catch (Exception e) {
			LogFE.error("recDisconnectMCUResult", "error: " + message);
		}
	}
}
