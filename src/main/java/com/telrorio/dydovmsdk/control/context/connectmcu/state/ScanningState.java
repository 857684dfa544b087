/*
 * Handles connect-MCU events while a BLE scan runs. Each scan result becomes a connect-or-not hint
 * for the caller. scanMCUStop ends the scan and returns the context to WAITING. connectMCU starts
 * a connection with a timeout timer and moves the context to CONNECTING. Timeout and
 * connect-result events are ignored in this state.
 */
package com.telrorio.dydovmsdk.control.context.connectmcu.state;

import android.os.Message;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.control.context.connectmcu.ConnectMCUContext;
import com.telrorio.dydovmsdk.control.context.connectmcu.IConnectMCUState;
import com.telrorio.dydovmsdk.control.context.connectmcu.StateEnum;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.Normalizer;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class ScanningState extends IConnectMCUState {

    public ScanningState(ConnectMCUContext connectMCUContext) {
        super(connectMCUContext);
    }

    @Override
    public void scanMCUStart() {
        // 何もしない
    }

    @Override
    public void scanMCUStop() {
        BLEService.getBLEService().stopMCUScan();

        connectMCUContext.changeStatus(StateEnum.WAITING);
    }

    @Override
    public void connectMCU() {
        // The timeout flag is cleared and the timer is created before the state change;
        // ConnectingState later sets the flag back to true and cancels this timer.
        BLEService.getBLEService().setConnectTimeout(false);
        BLEService.getBLEService().connect();

        connectMCUContext.createConnectTimer();

        connectMCUContext.changeStatus(StateEnum.CONNECTING);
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
        try {
            int calcRssi = 0;

            // message.obj is used as a device key string for Normalizer, and the raw RSSI is
            // stored globally even when the normalized value is the one reported.
            GlobalData.setRssi(Normalizer.getDevice((String)message.obj).rssi);

            if (GlobalData.getProximityRSSINormalizationEnable()){
                calcRssi = Normalizer.getDevice((String)message.obj).normalizedRssi;
            }else {
                calcRssi = Normalizer.getDevice((String)message.obj).rssi;
            }

            Message callBackMessage = Message.obtain();
            callBackMessage.arg1 = VMConstant.MESSAGE_TYPE_CONNECT_MCU_SCANNED;
            callBackMessage.obj = calcRssi;

            // In auto mode with a real reading, the threshold decides: with a threshold of -70, a
            // value of -80 gives SHOULD_NOT, while -60 or exactly -70 gives SHOULD. When the
            // reading equals DEFAULT_RSSI or auto mode is off, the global should-start flag
            // decides instead.
            if (calcRssi != GlobalData.DEFAULT_RSSI && GlobalData.getConnectModeToAuto()){
                callBackMessage.what = (calcRssi < GlobalData.getProximityRSSIThreshold()) ? VMConstant.MESSAGE_TYPE_CONNECT_MCU_SHOULD_NOT : VMConstant.MESSAGE_TYPE_CONNECT_MCU_SHOULD;
            }else {
                callBackMessage.what = GlobalData.getShouldStartConnecting() ? VMConstant.MESSAGE_TYPE_CONNECT_MCU_SHOULD : VMConstant.MESSAGE_TYPE_CONNECT_MCU_SHOULD_NOT;
            }

            connectMCUContext.doCallBack(VMConstant.CALLBACK_TYPE_CONNECT_MCU_SCAN, callBackMessage);
        }catch (Exception e){
            // Any exception, such as a failed cast of message.obj, is only logged, and no scan
            // callback is sent for that result.
            LogFE.error("recScanMCUResult", "error: " + message);
        }
    }
}
