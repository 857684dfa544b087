package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;

/**
 * QRManagerMCU Disconnecting State.
 */
public class DisconnectingState extends IQRManagerMCUState {

    public DisconnectingState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        //It is already disconnecting, do nothing and feedback the result.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void disconnectMCU() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        // Unlike the other busy replies, the disconnect callback is not reset here; the pending
        // disconnect keeps it until the finished notification clears it.
        qrManagerContext.disconnectCallBack(result);
    }

    @Override
    public void getPaymentInfo() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.getPaymentInfoCallBack(result);
        qrManagerContext.resetGetPaymentInfoCallBack();
    }

    @Override
    public void recScanMCUResult(Message result) {

    }

    @Override
    public void recConnectResult(Message result) {

    }

    @Override
    public void recDisConnectMCUResult(Message result) {

    }

    @Override
    public void bleDisconnectedFinishedNotify(Message result) {
        /**
         * 收到断开连接完成通知后，首先将消息提交给上层,调用断开连接回调函数，任务执行完毕。
         * do the followings:
         * destroy disconnect context.
         * destroy disconnect call back.
         * destroy connect call back.
         * change state: disconnected.
         */
        // message APP
        Message msg = Message.obtain();
        // A clean disconnect (0) is reported as -10; any other result as -9.
        if (result.what == 0) {
            msg.what = VmResult.ERROR_CODE_BLE_DISCONNECT;
        } else {
            msg.what = VmResult.ERROR_CODE_SDK_ERROR;
        }
        // The app is notified first, then the disconnect context, disconnect callback and
        // connection are torn down, and only then does the state become DISCONNECTED.
        qrManagerContext.connectCallBack(msg);

        //销毁disconnect context
        qrManagerContext.destroyDisconnectContext();
        //销毁 disconnect call back
        qrManagerContext.resetDisconnectCallBack();
        //销毁 connect call back
        qrManagerContext.resetConnect();
        //change state to disconnected
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
    }

    @Override
    public void recDetectBeaconResult(Message result) {

    }

    @Override
    public void recGetPaymentInfoResult(Message result) {
        //删除 获取付款信息 context
        qrManagerContext.destroyGetPaymentInfoContext();
        qrManagerContext.resetGetPaymentInfoCallBack();
    }
}
