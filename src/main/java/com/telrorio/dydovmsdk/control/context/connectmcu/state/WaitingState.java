/*
 * Handles connect-MCU events while idle. Only scanMCUStart acts: it starts a BLE scan and moves
 * the context to SCANNING when the scan reports success. Every other event is ignored.
 */
package com.telrorio.dydovmsdk.control.context.connectmcu.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.context.connectmcu.ConnectMCUContext;
import com.telrorio.dydovmsdk.control.context.connectmcu.IConnectMCUState;
import com.telrorio.dydovmsdk.control.context.connectmcu.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;

public class WaitingState extends IConnectMCUState {

    public WaitingState(ConnectMCUContext connectMCUContext) {
        super(connectMCUContext);
    }

    @Override
    public void scanMCUStart() {
        int result = BLEService.getBLEService().startMCUScan();

        if (result == VMConstant.STATUS_CODE_SUCCESS){
            connectMCUContext.changeStatus(StateEnum.SCANNING);
        }

        // The scan callback is sent whether or not the start succeeded: arg1 marks a scan-start
        // event and what carries the status code. A failure therefore leaves the context in
        // WAITING and is reported only through what.
        Message message = Message.obtain();
        message.arg1 = VMConstant.MESSAGE_TYPE_CONNECT_MCU_SCAN_START;
        message.what = result;
        connectMCUContext.doCallBack(VMConstant.CALLBACK_TYPE_CONNECT_MCU_SCAN, message);
    }

    @Override
    public void scanMCUStop() {
        // 何もしない
    }

    @Override
    public void connectMCU() {
        // 何もしない
    }

    @Override
    public void connectTimeOut() {
        // 何もしない
    }

    @Override
    public void recConnectMCUResult(Message message) {
        // 何もしない
    }

    @Override
    public void recScanMCUResult(Message message) {
        // 何もしない
    }
}
