/*
 * Builds and parses frames laid out as [command id, payload length, payload...]. getSendCommand
 * stores the caller's bytes in cmdData through setSendData and then adds the header. On receive,
 * isCmdIdExist records the frame's id in mCmdId, isValidMsg checks the length byte, and
 * parseRevCommand strips the header into cmdData and returns it with mCmdId put back in front.
 * Because cmdData and mCmdId are shared fields, isCmdIdExist must run before parseRevCommand so
 * that the returned id matches the frame.
 */
package com.telrorio.dydovmsdk.protocol.pmtinfo;

import android.os.Message;

import com.telrorio.dydovmsdk.protocol.ICommandGetAndParser;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class PmtInfoGetandParser implements ICommandGetAndParser {

	/**
	 * cmdData holds the most recent payload, whether sent or received, and each call overwrites
	 * it.
	 */
	protected byte[] cmdData;
	private byte mCmdId;

	public PmtInfoGetandParser(byte cmdID) {
		mCmdId = cmdID;
	}

	/**
	 * This constructor leaves mCmdId at 0 until isCmdIdExist sets it.
	 */
	public PmtInfoGetandParser() {

	}

	/**
	 * 获取命令ID
	 * @return 命令ID
	 */
	public byte getCmdId(){
		return mCmdId;
	}

	/**
	 * get rev command Object
	 * @return Object if success
	 */
	public Object getRevObject() {
		byte[] revObj;
		try{
			// If cmdData is null, the exception is caught and null is returned; for example, with
			// mCmdId 0x04 and cmdData {0x10, 0x20}, the result is {0x04, 0x10, 0x20}.
			revObj = new byte[cmdData.length + 1];
			revObj[0] = getCmdId();
			System.arraycopy(cmdData, 0, revObj, 1, cmdData.length);
		}catch(Exception e){
			return null;
		}
		return revObj;
	}

    /**
     * get send command byte[]
     * @return command byte[] if success
     */
	@Override
	public byte[] getSendCommand(Object sendData){
		// A null sendData yields an empty array, not a frame.
		int cmdDataLen = 0;
		byte[] sendCmd = new byte[0];
		if(sendData != null){
			// sendData must be a byte[], since a ClassCastException thrown here escapes the try
			// block.
			setSendData(sendData);
			try {
				sendCmd = new byte[cmdData.length + 2];
				// The byte cast keeps the length byte equal to the payload size for payloads of up
				// to 127 bytes; for example, 3 bytes give {id, 3, b0, b1, b2}.
				cmdDataLen = (byte) cmdData.length;
				sendCmd[0] = mCmdId;
				sendCmd[1] = (byte) cmdDataLen;
				System.arraycopy(cmdData, 0, sendCmd, 2, cmdDataLen);
			} catch (Exception e) {
				LogFE.error("getSendCommand", "error," + StringUtil.getExceptionMessage(e));
			}
		}
		return sendCmd;
	}

	/**
	 * 检测命令ID是否存在
	 * @param data    接收的命令数据
	 * @return 命令ID存在true，反之false
	 */
	public boolean isCmdIdExist(byte[] data) {
		// data must be non-empty, since this method reads data[0] without a length check.
		byte cmdId = data[0];
		if ((cmdId == VMConstant.CMD_ID_COMM_ONE_RECEIVE) || (cmdId == VMConstant.CMD_ID_COMM_TWO_RECEIVE)
				|| (cmdId == VMConstant.CMD_ID_DATA_ONE_RECEIVE) || (cmdId == VMConstant.CMD_ID_DATA_TWO_RECEIVE)
				|| (cmdId == VMConstant.CMD_ID_DISCONNECT)) {
			mCmdId = cmdId;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检测接收的命令数据是否有效
	 * @param data    接收的命令数据
	 * @return true有效，反之false;
	 */
	public boolean isValidMsg(byte data[]) {
		if (data.length < 2) {
			return false;
		}
		// For example, {0x04, 3, a, b, c} has length 5, and 5 minus 2 equals 3, so it passes;
		// data[1] is signed, so a length byte of 128 or more never matches.
		if ((data.length - 2) != data[1]) {
			return false;
		}

		return true;
	}


	/**
	 * 解析指令数据
	 */
	@Override
	public Message parseRevCommand(byte[] revData) {
		Message msg = Message.obtain();

		try{
			// If revData is shorter than 2 bytes, the array size is negative and the exception is
			// caught, giving STATUS_CODE_GETPAYMENTINFO_REPLY_ERROR; the header bytes are not
			// checked here.
			byte[] data = new byte[revData.length - 2];
			System.arraycopy(revData, 2, data, 0, (revData.length - 2));
			cmdData = data;
			msg.what = VMConstant.STATUS_CODE_SUCCESS;
			msg.obj = getRevObject();
		} catch(Exception e) {
			LogFE.error("parseRevCommand", "error," + StringUtil.getExceptionMessage(e));
			msg.what = VMConstant.STATUS_CODE_GETPAYMENTINFO_REPLY_ERROR;
		}

		return msg;
	}

	/**
	 * set send data
	 * @param data client send data
	 */
	public void setSendData(Object data){
		if(data != null){
			cmdData = (byte[]) data;
		}
	}
}
