/*
 * Idle state: a disconnect request sends the disconnect command with an empty payload, starts the
 * timeout and moves to DISCONNECTING; timeouts and replies arriving here are ignored.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.CommandSender;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.DisconnectMCUContext;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.IDisconnectMCUState;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class WaitingState extends IDisconnectMCUState {

	public WaitingState(DisconnectMCUContext context) {
		super(context);
	}

	@Override
	public void disconnectMCU() {
		LogFE.debug("切断要求 ", "0500");
		new CommandSender(VMConstant.CMD_KEY_DISCONNECT, VMConstant.CMD_ID_DISCONNECT, new byte[0]).sendMsg();
		// Both steps run on the main thread, so the posted timeout cannot be handled before the
		// state has changed.
		disconnectMCUContext.createDisconnectTimer();
		disconnectMCUContext.changeStatus(StateEnum.DISCONNECTING);
	}

	@Override
	public void disconnectBLE() {
		// Tears the link down directly, without a command, timer, state change or callback.
		BLEService.getBLEService().stopMCUScan();
		BLEService.getBLEService().disconnect();
	}

	@Override
	public void disconnectTimeOut() {

	}

	@Override
	public void recDisconnectMCUResult(Message message) {

	}
}
