/*
 * Covers the stage where beacon detection is running. A disconnect request stops detection, clears
 * the connection setup and returns to DISCONNECTED, then answers the disconnect callback at once
 * because no link exists. The detect result is mapped to SUCCESS or an SDK error for the connect
 * callback, and success also starts the detect-beacon timer. Other requests and events are ignored
 * in this state.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;

/**
 * QRManagerMCU Detecting Beacon State
 */
public class DetectingBeaconState extends IQRManagerMCUState {

    public DetectingBeaconState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {

    }

    @Override
    public void disconnectMCU() {
        //取消搜索beacon
        qrManagerContext.getDetectBeaconContext().detectBeaconStop();
        //get ready to disconnect uuid function and change state.
        qrManagerContext.resetConnect();
        // The state is DISCONNECTED before the disconnect callback runs, so the caller is answered
        // only after the machine is already idle.
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
        // Nothing was connected, so the disconnect is finished: -10, as for a completed disconnect.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BLE_DISCONNECT;
        qrManagerContext.disconnectCallBack(result);
        qrManagerContext.resetDisconnectCallBack();
    }

    @Override
    public void getPaymentInfo() {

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

    }

    @Override
    public void recDetectBeaconResult(Message result) {
        // The timer starts only on success. Any other raw status becomes ERROR_CODE_SDK_ERROR, and
        // the state is left as it is in both cases.
        if (result.what == VMConstant.STATUS_CODE_SUCCESS) {
            result.what = VmResult.SUCCESS;
            //起用detect beacon timer.
            qrManagerContext.createDetectBeaconTimer();
        } else {
            result.what = VmResult.ERROR_CODE_SDK_ERROR;
        }

        // The connect callback is not cleared here, so it stays registered after the detect
        // result.
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void recGetPaymentInfoResult(Message result) {

    }
}
