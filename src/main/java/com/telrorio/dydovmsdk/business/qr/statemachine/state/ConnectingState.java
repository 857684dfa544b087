/*
 * Handles events while an MCU connection attempt is in flight. New connect and disconnect requests
 * get a busy code, and payment-info requests get the MCU-disconnected code; none of these leaves
 * the state. The connect result from the connection layer moves the machine on: success registers
 * the disconnect notification and goes to WAITING, and any other outcome goes to DISCONNECTED. In
 * both cases the converted result is passed to the connect callback. A beacon-detect result is
 * mapped to SUCCESS or an SDK error and sent to the same connect callback.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;

/**
 * QRManagerMCU Connecting State.
 */
public class ConnectingState extends IQRManagerMCUState {

    public ConnectingState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        //It is already connecting, do nothing and feedback the result.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void disconnectMCU() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.disconnectCallBack(result);
        // Only the disconnect callback is cleared after the busy reply, so each disconnect request
        // is answered once. The connect callback is kept because recConnectResult still reports
        // through it.
        qrManagerContext.resetDisconnectCallBack();
    }

    @Override
    public void getPaymentInfo() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_MCU2_DISCONNECTED;
        qrManagerContext.getPaymentInfoCallBack(result);
        qrManagerContext.resetGetPaymentInfoCallBack();
    }

    @Override
    public void bleDisconnectedFinishedNotify(Message result) {
        /**
         * 连接中，接收到断开连接完成通知.
         * Do nothing.
         */
    }

    @Override
    public void recScanMCUResult(Message result) {

    }

    @Override
    public void recConnectResult(Message result) {
        // Rewrites the status on the same Message into a VmResult code. A status not listed here
        // keeps its raw value, and the SUCCESS check below judges it as it is.
        switch (result.what) {
            case VMConstant.STATUS_CODE_SUCCESS:
                result.what = VmResult.SUCCESS;
                break;
            case VMConstant.STATUS_CODE_CONNECT__CONNECT_TIMEOUT:
                result.what = VmResult.ERROR_CODE_CONNECT_FAIL;
                break;
            case VMConstant.STATUS_CODE_SDK_ERROR:
                result.what = VmResult.ERROR_CODE_SDK_ERROR;
                break;
            default:
                break;
        }

        // Only a SUCCESS code registers the disconnect notification and moves to WAITING. Any
        // other code, such as a connect timeout mapped to ERROR_CODE_CONNECT_FAIL, goes to
        // DISCONNECTED.
        if (result.what == VmResult.SUCCESS) {
            //注册断开连接通知
            qrManagerContext.registerVMDisconnectNotify();
            //change state to waiting.
            qrManagerContext.changeStatus(StateEnum.WAITING);
        } else {
            qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
        }

        // The callback runs after the state change, so a caller reacting to the result already
        // sees WAITING or DISCONNECTED.
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void recDisConnectMCUResult(Message result) {

    }

    @Override
    public void recDetectBeaconResult(Message result) {
        // Any status other than STATUS_CODE_SUCCESS becomes ERROR_CODE_SDK_ERROR. The state is
        // left unchanged either way.
        if (result.what == VMConstant.STATUS_CODE_SUCCESS) {
            result.what = VmResult.SUCCESS;
        } else {
            result.what = VmResult.ERROR_CODE_SDK_ERROR;
        }

        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void recGetPaymentInfoResult(Message result) {
        //删除 获取付款信息 context
        qrManagerContext.destroyGetPaymentInfoContext();
        // A payment-info result that arrives here is dropped: its context and callback are cleared
        // and nothing is reported.
        qrManagerContext.resetGetPaymentInfoCallBack();
    }
}
