/*
 * Handles connect-MCU events while a connection attempt is in progress, ignoring scan and connect
 * requests. The attempt ends when the context's timer calls connectTimeOut or when a connect
 * result arrives. Both paths report through the context's connect callback and return the context
 * to WAITING, so any new attempt has to begin with a scan from WaitingState.
 */
package com.telrorio.dydovmsdk.control.context.connectmcu.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.context.connectmcu.ConnectMCUContext;
import com.telrorio.dydovmsdk.control.context.connectmcu.IConnectMCUState;
import com.telrorio.dydovmsdk.control.context.connectmcu.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class ConnectingState extends IConnectMCUState {

    public ConnectingState(ConnectMCUContext connectMCUContext) {
        super(connectMCUContext);
    }

    @Override
    public void scanMCUStart() {
        // 何もしない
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
    public void recScanMCUResult(Message message) {
        // 何もしない
    }

    @Override
    public void connectTimeOut() {
        BLEService.getBLEService().setConnectTimeout(true);
        BLEService.getBLEService().stopMCUScan();
        BLEService.getBLEService().disconnect();

        // A fresh Message is built with only what set to the timeout status code, so the callback
        // gets no arg1 or obj from this path.
        Message messageObj = new Message();
        messageObj.what = VMConstant.STATUS_CODE_CONNECT__CONNECT_TIMEOUT;
        connectMCUContext.doCallBack(VMConstant.CALLBACK_TYPE_CONNECT_MCU_CONNECT, messageObj);

        connectMCUContext.changeStatus(StateEnum.WAITING);
    }

    @Override
    public void recConnectMCUResult(Message message) {
        try {
            // This stops the timer made in ScanningState.connectMCU before the result is passed
            // on, and the received message goes to the callback unchanged.
            connectMCUContext.cancelConnectTimer();

            BLEService.getBLEService().setConnectTimeout(true);

            connectMCUContext.doCallBack(VMConstant.CALLBACK_TYPE_CONNECT_MCU_CONNECT, message);

            connectMCUContext.changeStatus(StateEnum.WAITING);

        }catch (Exception e){
            // Any exception is only logged, so the context stays CONNECTING if the failure
            // happened before changeStatus.
            LogFE.error("recConnectMCUResult", "error: " + message);
        }
    }
}
