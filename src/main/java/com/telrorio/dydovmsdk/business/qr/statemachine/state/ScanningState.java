/*
 * Runs while the connect context scans for the MCU. Each scan result's RSSI is forwarded to the
 * connect callback as an RSSI-type success message, unless it equals the default RSSI. A result
 * flagged as MCU-should-connect starts the connection and moves to CONNECTING. Disconnect stops
 * the scan, resets the connect setup, goes to DISCONNECTED and completes the disconnect callback.
 * Connect requests get busy and payment requests get MCU-disconnected, and a stray connect result
 * makes the BLE layer stop scanning and disconnect.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine.state;

import android.os.Message;

import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.statemachine.IQRManagerMCUState;
import com.telrorio.dydovmsdk.business.qr.statemachine.QRManagerContext;
import com.telrorio.dydovmsdk.business.qr.statemachine.StateEnum;
import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.protocol.VMConstant;

/**
 * QRManagerMCU Scanning  State
 */
public class ScanningState extends IQRManagerMCUState {

    public ScanningState(QRManagerContext context) {
        super(context);
    }

    @Override
    public void connectMCU() {
        // The scan is already running, so a second connect gets busy. The connect callback is not
        // cleared because the scan still reports through it.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BUSY;
        qrManagerContext.connectCallBack(result);
    }

    @Override
    public void disconnectMCU() {
        //Stop connect context scanMCU function.
        qrManagerContext.getConnectMCUContext().scanMCUStop();
        //get ready to disconnect uuid function and change state.
        qrManagerContext.resetConnect();
        // The state is DISCONNECTED before the disconnect callback runs, so the caller is answered
        // with the machine already idle.
        qrManagerContext.changeStatus(StateEnum.DISCONNECTED);
        // Nothing was connected, so the disconnect is finished: -10, as for a completed disconnect.
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_BLE_DISCONNECT;
        qrManagerContext.disconnectCallBack(result);
        qrManagerContext.resetDisconnectCallBack();
    }

    @Override
    public void getPaymentInfo() {
        Message result = Message.obtain();
        result.what = VmResult.ERROR_CODE_MCU2_DISCONNECTED;
        qrManagerContext.getPaymentInfoCallBack(result);
        // The callback is cleared right after the refusal, so each payment request is answered
        // once.
        qrManagerContext.resetGetPaymentInfoCallBack();
    }

    @Override
    public void recScanMCUResult(Message result) {
        //uuid 列表更新
        /**
         * directly feed back to APP.
         */
        int rssi = (Integer) result.obj;
        // 127 is not reported as a scan notification
        if (rssi != GlobalData.DEFAULT_RSSI) {
            // result.obj must hold an Integer; a null or another type fails the cast above with an
            // exception before anything is sent. The report has arg1 set to the RSSI result type,
            // what set to SUCCESS, and the same Integer in obj.
            Message msg = Message.obtain();
            msg.arg1 = VMConstant.MESSAGE_TYPE_API_RESULT_RSSI;
            msg.what = VmResult.SUCCESS;
            msg.obj = result.obj;
            qrManagerContext.connectCallBack(msg);
        }

        // The RSSI report and the connect decision are independent. A result with what equal to
        // MESSAGE_TYPE_CONNECT_MCU_SHOULD but the default RSSI sends no report and still starts
        // the connection. A result with any other RSSI sends the report first.
        if (result.what == VMConstant.MESSAGE_TYPE_CONNECT_MCU_SHOULD) {
            /**
             * Connect to MCU.
             * change state to CONNECTING.
             */

            //connect MCU.
            qrManagerContext.getConnectMCUContext().connectMCU();
            //change state to CONNECTING
            qrManagerContext.changeStatus(StateEnum.CONNECTING);
        }
    }

    @Override
    public void recConnectResult(Message result) {
        // Disconnect uuid (That is to say. disconnect ble here.)
        BLEService.getBLEService().stopBeaconScan();
        // Both scans are stopped and the link is dropped whatever the result's status, since the
        // machine is not waiting for a connect result here.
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
        // Any status other than STATUS_CODE_SUCCESS becomes ERROR_CODE_SDK_ERROR. The state does
        // not change.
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
        // A late payment-info result is discarded without any report.
        qrManagerContext.resetGetPaymentInfoCallBack();
    }
}
