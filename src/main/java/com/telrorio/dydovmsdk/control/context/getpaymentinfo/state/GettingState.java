/*
 * Handles the device's replies once a request is in flight, stepping through two
 * start-of-communication replies and then two paged data transfers. Each incoming frame restarts
 * the context's timer. A frame is acted on only when its first byte equals the expected next
 * command id. Each step sets the next expected id, sends the next request and reads again. Payload
 * bytes of the two transfers build up in two lists, which on completion become strings stored in
 * GlobalData and returned with the random number. Success, an invalid device ID, an error status
 * and a timeout all report through the context callback and return to WAITING.
 */
package com.telrorio.dydovmsdk.control.context.getpaymentinfo.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.CommandSender;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.GetPaymentInfoContext;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.IGetPaymentInfoState;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GettingState extends IGetPaymentInfoState {

    /**
     * Payload bytes are appended across frames; the lists are cleared when the data-1 requests
     * start.
     */
    private final ArrayList<Byte> receiveData1 = new ArrayList<>();
    private final ArrayList<Byte> receiveData2 = new ArrayList<>();
    /**
     * Number of the frame requested and expected next within the current transfer.
     */
    private int mFrame;
    /**
     * Frame counts taken from byte 1 of the first and second start replies.
     */
    private int mData1FrameSize;
    private int mData2FrameSize;
    private final BLEService bleService = BLEService.getBLEService();

    public GettingState(GetPaymentInfoContext getPaymentInfoContext) {
        super(getPaymentInfoContext);
    }

    /**
     * Empty: a new request while one is in progress is ignored.
     */
    @Override
    public void getPaymentInfo() {
    }

    @Override
    public void getPaymentInfoReply(Message msg) {
        try {
            // Cancelling first keeps the pending timer from reporting a timeout after this result.
            getPaymentInfoContext.cancelGetTimer();
            getPaymentInfoContext.doCallBack(msg);
            getPaymentInfoContext.changeStatus(StateEnum.WAITING);
        } catch (Exception e) {
            LogFE.error("getReceivedDataReply", "error: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public void getPaymentInfoTimeout() {
        // The context has already cancelled the read timer and reset the expected id before
        // calling this.
        try {
            Message msg = Message.obtain();
            msg.what = VMConstant.STATUS_CODE_GETPAYMENTINFO_TIMEOUT;
            getPaymentInfoContext.doCallBack(msg);
            getPaymentInfoContext.changeStatus(StateEnum.WAITING);
        } catch (Exception e) {
            LogFE.error("getReceivedDataTimeout", "error: " + StringUtil.getExceptionMessage(e));
        }
    }

    @Override
    public void parseReceiveData(byte[] recData) {
        // Read first; every case below compares the frame's id against this value.
        byte nextCommand = getPaymentInfoContext.getNextCommand();
        // The timer is restarted for every frame, matching or not, and before the try, so a frame
        // that throws still ends in a timeout if nothing else arrives.
        getPaymentInfoContext.cancelGetTimer();
        getPaymentInfoContext.createGetTimer();
        try {
            int length = recData.length;
            LogFE.debug("parseReceiveData", "NextCommand: " + nextCommand);
            // Replies are only handled when they match the expected command id
            switch (recData[0]) {
                case VMConstant.CMD_ID_COMM_ONE_RECEIVE:
                    if (recData[0] == nextCommand) {
                        LogFE.debug("データ通信開始要求1応答");
                        // Byte 1 of this reply is the number of data-1 frames to request.
                        mData1FrameSize = recData[1];
                        byte[] deviceIDData = StringUtil.hexStringToBytes(GlobalData.getDeviceID());
                        // The device ID hex string must convert to exactly DEVICE_ID_SIZE bytes.
                        // Otherwise the exchange ends with a reply error and the expected id goes
                        // back to the first reply.
                        if (deviceIDData.length == GlobalData.DEVICE_ID_SIZE) {
                            // The expected id is set before sending, so the reply to this request
                            // is matched when it arrives.
                            getPaymentInfoContext.setNextCommand(VMConstant.CMD_ID_COMM_TWO_RECEIVE);
                            new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_COMM_TWO_SEND, deviceIDData).sendMsg();
                            LogFE.debug("データ通信開始要求2送信", "cmdID: 1\r\nDeviceID: " + StringUtil.bytesToHexString(deviceIDData));
                            bleService.readCharacteristic();
                        } else {
                            LogFE.debug("データ通信開始要求2送信", "DeviceID無効");
                            Message msg = Message.obtain();
                            msg.what = VMConstant.STATUS_CODE_GETPAYMENTINFO_REPLY_ERROR;
                            getPaymentInfoContext.setNextCommand(VMConstant.CMD_ID_COMM_ONE_RECEIVE);
                            getPaymentInfoReply(msg);
                        }
                    }
                    break;
                case VMConstant.CMD_ID_COMM_TWO_RECEIVE:
                    if (recData[0] == nextCommand) {
                        LogFE.debug("データ通信開始要求2応答");

                        // Byte 1 of this reply is the number of data-2 frames.
                        mData2FrameSize = recData[1];
                        // Frame numbering restarts at 0 for the data-1 requests, and the payload of
                        // an earlier exchange is dropped.
                        mFrame = 0;
                        receiveData1.clear();
                        receiveData2.clear();
                        getPaymentInfoContext.setNextCommand(VMConstant.CMD_ID_DATA_ONE_RECEIVE);
                        byte[] sFrame = new byte[]{(byte) mFrame};
                        new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_DATA_ONE_SEND, sFrame).sendMsg();
                        bleService.readCharacteristic();
                        LogFE.debug("データ要求1送信", "cmdID: 8\r\nFrame: " + mFrame);
                    }
                    break;
                case VMConstant.CMD_ID_DATA_ONE_RECEIVE:
                    if (recData[0] == nextCommand) {
                        LogFE.debug("データ要求1応答");

                        // A frame whose number differs from mFrame is not appended and triggers no
                        // resend; only another read is made.
                        if (recData[1] == mFrame) {
                            // Bytes from index 2 on are payload; a 6-byte frame, for example, adds
                            // 4 bytes.
                            for (int i = 0; i < length - 2; i++) {
                                receiveData1.add(recData[i + 2]);
                            }

                            mFrame++;

                            // With mData1FrameSize 3, frames 0, 1 and 2 are requested; after frame
                            // 2, mFrame is 3, so the request for data-2 frame 0 follows. Frame 0
                            // is requested even when the count is 0 or 1.
                            if (mFrame < mData1FrameSize) {
                                byte[] sFrame = new byte[]{(byte) mFrame};
                                new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_DATA_ONE_SEND, sFrame).sendMsg();
                                LogFE.debug("データ要求1再送信", "cmdId: 8\r\nFrame: " + mFrame);
                            } else {
                                mFrame = 0;
                                getPaymentInfoContext.setNextCommand(VMConstant.CMD_ID_DATA_TWO_RECEIVE);
                                byte[] sFrame = new byte[]{(byte) mFrame};
                                new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_DATA_TWO_SEND, sFrame).sendMsg();
                                LogFE.debug("データ要求2送信", "cmdId: 3\r\nFrame: " + mFrame);
                            }
                        }
                        // Runs for matching and non-matching frame numbers alike, including after
                        // the switch to data 2.
                        bleService.readCharacteristic();
                    }
                    break;
                case VMConstant.CMD_ID_DATA_TWO_RECEIVE:
                    if (recData[0] == nextCommand) {
                        LogFE.debug("データ要求2応答");

                        if (recData[1] == mFrame) {
                            for (int i = 0; i < length - 2; i++) {
                                receiveData2.add(recData[i + 2]);
                            }

                            mFrame++;

                            // Same counting as data 1: requests continue until mFrame reaches
                            // mData2FrameSize.
                            if (mFrame < mData2FrameSize) {
                                byte[] sFrame = new byte[]{(byte) mFrame};
                                new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_DATA_TWO_SEND, sFrame).sendMsg();
                                bleService.readCharacteristic();
                                LogFE.debug("データ要求2再送信", "cmdId: 3\r\nmFrame: " + mFrame);
                            } else {
                                // Last frame: no further read is made, the expected id resets to
                                // the first reply, and both payloads are turned into strings.
                                bleService.cancelReadCharacteristicTimer();
                                getPaymentInfoContext.setNextCommand(VMConstant.CMD_ID_COMM_ONE_RECEIVE);
                                HashMap<String, String> resData = new HashMap<>();

                                String receivedData1Str = StringUtil.bytesToString(receiveData1);
                                String receivedData2Str = StringUtil.bytesToString(receiveData2);

                                // Stored globally as well as returned in the result map, together
                                // with the hex random number saved by WaitingState.
                                GlobalData.setReceivedData1Str(receivedData1Str);
                                GlobalData.setReceivedData2Str(receivedData2Str);
                                resData.put(VMConstant.RANDOM_NUMBER, GlobalData.getRandomNumber());
                                resData.put(VMConstant.GETPAYMENTINFO_KEY_DATA1, receivedData1Str);
                                resData.put(VMConstant.GETPAYMENTINFO_KEY_DATA2, receivedData2Str);

                                Message msg = Message.obtain();
                                msg.what = VMConstant.STATUS_CODE_SUCCESS;
                                msg.obj = resData;
                                LogFE.debug("成功を返す", "randomNumber: " + GlobalData.getRandomNumber() + "\r\nreceiveData1: " + receivedData1Str + "\r\nreceiveData2: " + receivedData2Str);
                                // This cancels the timer restarted at the top of this method,
                                // delivers success and returns to WAITING.
                                getPaymentInfoReply(msg);
                            }
                        } else {
                            // Wrong frame number: nothing is appended or resent, and another read
                            // waits for the expected frame.
                            bleService.readCharacteristic();
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Only the raw frame is logged; the state, frame counter and lists keep their values.
            LogFE.error("parseReceiveData", "error: " + Arrays.toString(recData));
        }
    }
}
