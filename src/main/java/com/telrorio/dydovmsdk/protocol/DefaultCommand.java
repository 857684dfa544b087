/*
 * Fallback command: it sends an empty byte array and answers any received data with a Message
 * whose what is STATUS_CODE_SDK_ERROR.
 */
package com.telrorio.dydovmsdk.protocol;

import android.os.Message;

public class DefaultCommand implements ICommandGetAndParser {

	public DefaultCommand() {

	}


	@Override
	public byte[] getSendCommand(Object sendData) {
		return new byte[0];
	}

	@Override
	public Message parseRevCommand(byte[] revData) {
		Message msg = Message.obtain();
		msg.what = VMConstant.STATUS_CODE_SDK_ERROR;

		return msg;
	}


}
