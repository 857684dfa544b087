/*
 * Maps a command key to a command object: both known keys build a PaymentInfoCommand carrying
 * cmdId, and any other key gets a DefaultCommand.
 */
package com.telrorio.dydovmsdk.protocol;

import com.telrorio.dydovmsdk.protocol.pmtinfo.command.PaymentInfoCommand;

public class CommandFactory {

	private CommandFactory(){
	}

	public static ICommandGetAndParser getCmdEntity(String key, byte cmdId) {
		ICommandGetAndParser command = new DefaultCommand();
		// A null key throws NullPointerException from the string switch.
		switch (key) {
			case VMConstant.CMD_KEY_DISCONNECT:
				command = new PaymentInfoCommand(cmdId);
				break;
			case VMConstant.CMD_KEY_GET_PAYMENTINFO:
				command = new PaymentInfoCommand(cmdId);
				break;
            default:
                break;
		}

		return command;
	}
}
