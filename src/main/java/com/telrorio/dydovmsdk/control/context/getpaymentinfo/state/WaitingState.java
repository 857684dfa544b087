/*
 * Idle state that starts an exchange. It creates a random number, stores its hex form in
 * GlobalData for the final result, sends it as the first start-of-communication request, reads,
 * starts the timeout and switches to GETTING. Replies, error statuses and timeouts that arrive
 * while waiting are ignored.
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
import com.telrorio.dydovmsdk.utils.BSRandomNumber;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class WaitingState extends IGetPaymentInfoState {

    private final BLEService bleService = BLEService.getBLEService();
    public WaitingState(GetPaymentInfoContext getPaymentInfoContext) {
        super(getPaymentInfoContext);
    }

    @Override
    public void getPaymentInfo() {
        byte[] randomNumber = BSRandomNumber.generate().getBytes();
        GlobalData.setRandomNumber(StringUtil.bytesToHexString(randomNumber));
        LogFE.debug("データ通信開始要求1送信", "cmdID: 6\r\nrandomNumber: " + StringUtil.bytesToHexString(randomNumber));
        // The raw bytes are sent. The reply expected is the first start reply: the initial value,
        // and the one set again by a timeout, by completion and by destroy.
        new CommandSender(VMConstant.CMD_KEY_GET_PAYMENTINFO, VMConstant.CMD_ID_COMM_ONE_SEND, randomNumber).sendMsg();
        bleService.readCharacteristic();

        getPaymentInfoContext.createGetTimer();
        getPaymentInfoContext.changeStatus(StateEnum.GETTING);
    }

    @Override
    public void getPaymentInfoReply(Message msg) {
    }

    @Override
    public void getPaymentInfoTimeout() {
    }

    @Override
    public void parseReceiveData(byte[] recData) {
    }
}
