/*
 * Tracks one payment-info request to the connected MCU. While it runs, connect requests get the
 * MCU-connected code, and payment-info and disconnect requests get busy. When the result arrives,
 * it is converted to a VmResult code and handed to the payment-info callback. The state then
 * starts an MCU unbind through a new disconnect context and moves to DISCONNECTING, whether the
 * fetch succeeded or failed. If the BLE link drops first, the connect and payment-info callbacks
 * both receive the disconnect code, and the machine resets to DISCONNECTED.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;

/**
 * QRManagerMCU Getting Payment Info State
 */
public class GettingPaymentInfoState extends IQRManagerMCUState {

    public GettingPaymentInfoState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        //It is already getting payment information, do nothing and feedback the result.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_MCU2_CONNECTED;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void disconnectMCU() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.disconnectCallBack(result);
        // Disconnect is refused during a fetch, and the disconnect callback is cleared after the
        // busy reply.
        qrManagerContext.resetDisconnectCallBack();
    }

    @Override
    public void getPaymentInfo() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.getPaymentInfoCallBack(result);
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
         * do following.
         * destroy get payment information context;
         * call connect callback.
         * destroy connect handle
         * change state to disconnected
         */
        qrManagerContext.destroyGetPaymentInfoContext();
        //Message APP
        Message msg = Message.obtain();
        // A raw status of 0 maps to ERROR_CODE_BLE_DISCONNECT, and any nonzero status maps to
        // ERROR_CODE_SDK_ERROR.
        if (result.what == 0) {
            msg.what = VmResult.ERROR_CODE_BLE_DISCONNECT;
        } else {
            msg.what = VmResult.ERROR_CODE_SDK_ERROR;
        }
        // The connect callback gets msg itself. The payment callback below gets a separate copy
        // from Message.obtain(msg), so the two callbacks never share one Message object.
        qrManagerContext.connectCallBack(msg);
        // The pending payment-info request ends with the same code.
        qrManagerContext.getPaymentInfoCallBack(Message.obtain(msg));
        qrManagerContext.resetGetPaymentInfoCallBack();

        // Both callbacks are called before resetConnect and the state change, so they run while
        // the connection setup is still in place.
        qrManagerContext.resetConnect();
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
    }

    @Override
    public void recDetectBeaconResult(Message result) {

    }

    @Override
    public void recGetPaymentInfoResult(Message result) {
        //删除 获取付款信息 context
        qrManagerContext.destroyGetPaymentInfoContext();
        //调用上层callback,消息处理
        //逻辑处理(VM回传消息的结果转换为RCResult)
        switch (result.what) {
            // For example, STATUS_CODE_GETPAYMENTINFO_TIMEOUT is reported as
            // ERROR_CODE_COMMUNICATION_TIMEOUT. Every status other than success or timeout becomes
            // ERROR_CODE_REV_FAIL, so no raw code reaches the caller.
            case VMConstant.STATUS_CODE_SUCCESS:
                result.what = VmResult.SUCCESS;
                break;
            case VMConstant.STATUS_CODE_GETPAYMENTINFO_TIMEOUT:
                result.what = VmResult.ERROR_CODE_COMMUNICATION_TIMEOUT;
                break;
            default:
                result.what = VmResult.ERROR_CODE_REV_FAIL;
                break;
        }
        qrManagerContext.getPaymentInfoCallBack(result);

        // The payment result is delivered and its callback cleared before the unbind starts, so
        // the caller gets the result before any disconnect event.
        qrManagerContext.resetGetPaymentInfoCallBack();


        //逻辑系统工作，断开蓝牙
        /**
         * >> 创建 解绑MCU context , 启用 解绑MCU.
         * >> 修改当前状态.
         */
        //创建 解绑MCU context
        qrManagerContext.createDisconnectContext();
        //启用 解绑MCU
        qrManagerContext.getDisconnectMCUContext().disconnectMCU();
        //change state to disconnecting
        qrManagerContext.changeStatus(StateEnum.DISCONNECTING);
    }
}
