package com.telrorio.dydovmsdk.protocol;

import android.os.Message;

/**
 * 生成指令和解析指令接口
 */
public interface ICommandGetAndParser {


	/**
	 * 生成指令数据，传入sendData
	 */
	byte[] getSendCommand(Object sendData);


	/**
	 * 解析指令数据
	 */
	Message parseRevCommand(byte[] revData);
}
