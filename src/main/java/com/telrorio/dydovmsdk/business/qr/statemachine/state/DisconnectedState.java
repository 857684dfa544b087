/*
 * Idle state with no MCU link. connectMCU creates a fresh connect context and starts the MCU scan.
 * Disconnect and payment-info requests are answered at once with the MCU-disconnected code, and
 * their callbacks are cleared. A connect result that still arrives here stops both BLE scans,
 * drops the link and is reported as MCU-disconnected.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.communication.BLEService;

/**
 * QRManagerMCU Disconnected State
 */
public class DisconnectedState extends IQRManagerMCUState {

    public DisconnectedState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        // createConnectContext must come first, because scanMCUStart is called on the context that
        // getConnectMCUContext returns right after.
        qrManagerContext.createConnectContext();
        qrManagerContext.getConnectMCUContext().scanMCUStart();
    }

    @Override
    public void disconnectMCU() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_MCU2_DISCONNECTED;
        qrManagerContext.disconnectCallBack(result);
        // The callback is cleared right after the reply, so each disconnect request gets exactly
        // one answer.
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
    public void recScanMCUResult(Message result) {

    }

    @Override
    public void recConnectResult(Message result) {
        // Disconnect uuid (That is to say. disconnect ble here.)
        BLEService.getBLEService().stopBeaconScan();
        BLEService.getBLEService().stopMCUScan();
        BLEService.getBLEService().disconnect();

        // The original outcome is overwritten, so even a successful connect is reported as
        // ERROR_CODE_MCU2_DISCONNECTED.
        result.what = VmResult.ERROR_CODE_MCU2_DISCONNECTED;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void recDisConnectMCUResult(Message result) {

    }

    @Override
    public void bleDisconnectedFinishedNotify(Message result) {

    }

    @Override
    public void recDetectBeaconResult(Message result) {

    }

    @Override
    public void recGetPaymentInfoResult(Message result) {
        //删除 获取付款信息 context
        qrManagerContext.destroyGetPaymentInfoContext();
        // A late payment-info result is discarded without any report.
        qrManagerContext.resetGetPaymentInfoCallBack();
    }
}
