/*
 * Connected idle state reached after a successful connect. getPaymentInfo creates a payment-info
 * context, starts the fetch and moves to GETTING_PAYMENTINFO. disconnectMCU stops beacon
 * detection, starts a BLE disconnect through a new disconnect context and moves to DISCONNECTING.
 * A repeated connect gets the MCU-connected code. If the link drops on its own, the connect
 * callback gets the disconnect code and the machine returns to DISCONNECTED.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;

/**
 * QRManagerMCU Connected State
 */
public class WaitingState extends IQRManagerMCUState {

    public WaitingState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_MCU2_CONNECTED;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void disconnectMCU() {
        // A detect context is created only when none exists, so detectBeaconStop below always has
        // a context to act on. An existing one is reused.
        if (qrManagerContext.getDetectBeaconContext() == null) {
            qrManagerContext.createDetectBeaconContext();
        }
        qrManagerContext.getDetectBeaconContext().detectBeaconStop();
        qrManagerContext.createDisconnectContext();
        //解绑MCU
        qrManagerContext.getDisconnectMCUContext().disconnectBLE();
        // No callback is called here. The disconnect outcome is reported later by
        // DisconnectingState when the disconnect-finished notification arrives.
        qrManagerContext.changeStatus(StateEnum.DISCONNECTING);
    }

    @Override
    public void getPaymentInfo() {
        // A new context is created for each request, and it must exist before
        // getGetPaymentInfoContext is called on the next line.
        qrManagerContext.createGetPaymentInfoContext();
        //获取付款码.
        qrManagerContext.getGetPaymentInfoContext().getPaymentInfo();
        qrManagerContext.changeStatus(StateEnum.GETTING_PAYMENTINFO);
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
        //Message APP.
        Message msg = Message.obtain();
        // A raw status of 0 maps to ERROR_CODE_BLE_DISCONNECT, and any nonzero status maps to
        // ERROR_CODE_SDK_ERROR.
        if (result.what == 0) {
            msg.what = VmResult.ERROR_CODE_BLE_DISCONNECT;
        } else {
            msg.what = VmResult.ERROR_CODE_SDK_ERROR;
        }

        qrManagerContext.connectCallBack(msg);

        qrManagerContext.resetConnect();
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
    }

    @Override
    public void recDetectBeaconResult(Message result) {

    }

    @Override
    public void recGetPaymentInfoResult(Message result) {
        //delete get payment context. reset get payment callback.
        qrManagerContext.destroyGetPaymentInfoContext();
        // No fetch is pending in this state, so a payment-info result arriving here is dropped
        // without any report.
        qrManagerContext.resetGetPaymentInfoCallBack();
    }
}
