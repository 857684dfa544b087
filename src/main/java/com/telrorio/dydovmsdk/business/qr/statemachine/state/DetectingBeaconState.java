package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;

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
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
        // Nothing was connected, so the disconnect is finished: -10, as for a completed disconnect.
        Message result = Message.obtain();
        result.what = -10;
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
        // Only a successful detect starts the detect-beacon timer; a failure is reported as -9 and
        // no timer is started.
        if (result.what == 0) {
            result.what = 0;
            //起用detect beacon timer.
            qrManagerContext.createDetectBeaconTimer();
        } else {
            result.what = -9;
        }

        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void recGetPaymentInfoResult(Message result) {

    }
}
