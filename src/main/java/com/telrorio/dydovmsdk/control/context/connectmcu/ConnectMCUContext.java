/*
 * Drives MCU scanning and connecting as a state machine over waiting, scanning and connecting
 * states. Public calls, and BLE events arriving through the shared callback manager, are forwarded
 * to whichever state is current, and changeStatus switches it. A 30-second timer delivers a
 * connect timeout to the current state on the main thread. doCallBack posts scan and connect
 * results to the owner's IConnectMCUCallback on the main thread. destroy stops the timer and
 * unregisters the event handlers.
 */
package com.telrorio.dydovmsdk.control.context.connectmcu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telrorio.dydovmsdk.control.callback.BLECallBackHandler;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.control.context.connectmcu.state.ConnectingState;
import com.telrorio.dydovmsdk.control.context.connectmcu.state.ScanningState;
import com.telrorio.dydovmsdk.control.context.connectmcu.state.WaitingState;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectMCUContext{

    /**
     * Connect timeout in milliseconds, used by createConnectTimer.
     */
    private final int CONNECT_TIME = 30000;

    private final ScanningState scanningState;

    private final ConnectingState connectingState;

    private final WaitingState waitingState;

    private final BLECallBackManager bleCallBackManager = BLECallBackManager.getCallBackManager();

    private Timer connectTimer;

    private TimerTask connectTimerTask;

    /**
     * Starts as waitingState and is replaced only by changeStatus; every event is routed through
     * it.
     */
    private IConnectMCUState currentState;

    private IConnectMCUCallback callBack;

    @SuppressLint("HandlerLeak")
    private final BLECallBackHandler scannedMCUHandler = new BLECallBackHandler() {
        @Override
        public void onBLEReceived(Message message) {
            currentState.recScanMCUResult(message);
        }
    };

    @SuppressLint("HandlerLeak")
    private final BLECallBackHandler connectedBLEHandler = new BLECallBackHandler() {
        @Override
        public void onBLEReceived(Message message) {
            LogFE.debug("event ConnectMCUContext","connectedBLEHandler - onBLEReceived");
            currentState.recConnectMCUResult(message);
        }
    };

    public ConnectMCUContext(IConnectMCUCallback callBack){
        this.callBack = callBack;
        waitingState = new WaitingState(this);
        connectingState = new ConnectingState(this);
        scanningState = new ScanningState(this);
        currentState = waitingState;
        // These handlers stay registered on the singleton manager until destroy, which keeps this
        // context reachable and receiving events.
        bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_SCANNED_MCU, scannedMCUHandler);
        bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_CONNECTED, connectedBLEHandler);
    }

    /**
     * The null checks cover the case where createConnectTimer has never run.
     */
    public void cancelConnectTimer() {
        LogFE.debug("event ConnectMCUContext","cancelConnectTimer");
        if(connectTimer!=null){
            connectTimer.cancel();
        }
        if(connectTimerTask!=null) {
            connectTimerTask.cancel();
        }
    }

    /**
     * Selects one of the three state objects built once in the constructor, so any data a state
     * holds persists across switches. A null state throws at state.name().
     */
    public void changeStatus(StateEnum state){
        LogFE.debug("ConnectMCUContext","changeStatus: " + state.name());
        switch (state) {
            case CONNECTING:
                currentState = connectingState;
                break;
            case WAITING:
                currentState = waitingState;
                break;
            case SCANNING:
                currentState = scanningState;
                break;
        }
    }

    public void connectMCU() {
        LogFE.debug("event ConnectMCUContext","connectMCU");
        currentState.connectMCU();
    }

    /**
     * Builds a new Timer on each call because a cancelled Timer cannot schedule again. Each call
     * replaces the stored timer and task, so cancelConnectTimer reaches only the latest pair.
     */
    public void createConnectTimer() {
        LogFE.debug("event ConnectMCUContext","createConnectTimer");
        connectTimer = new Timer();
        connectTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogFE.debug("event ConnectMCUContext","connectTimeOut");
                // Handed from the Timer thread to the main thread, where the connect result is
                // handled too.
                new Handler(Looper.getMainLooper()).post(() -> currentState.connectTimeOut());
            }
        };
        // Fires once, CONNECT_TIME ms after scheduling, unless cancelConnectTimer runs first.
        connectTimer.schedule(connectTimerTask, CONNECT_TIME);
    }

    /**
     * Nulling callBack stops doCallBack from sending new results and makes results already posted
     * drop at delivery. Any exception is logged rather than thrown.
     */
    public void destroy() {
        try {
            cancelConnectTimer();
            callBack = null;
            bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_CONNECTED, connectedBLEHandler);
            bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_SCANNED_MCU, scannedMCUHandler);
        } catch (Throwable throwable) {
            LogFE.error("destroy ConnectMCUContext", "error: " + throwable.getMessage());
        }
    }

    /**
     * Copies arg1, what and obj into a fresh Message, so the posted result does not share the
     * caller's Message object; other fields are not carried.
     */
    public void doCallBack(int callBackType, Message message){
        if(callBack!=null) {
            final Message msg = Message.obtain();
            msg.arg1 = message.arg1;
            msg.what = message.what;
            msg.obj = message.obj;
            new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(@NonNull Message message) {
                    super.handleMessage(message);
                    // Checked again at delivery, since destroy may run between posting and
                    // handling. Callback types other than scan and connect are ignored.
                    if(callBack!=null) {
                        if (callBackType == VMConstant.CALLBACK_TYPE_CONNECT_MCU_SCAN) {
                            callBack.onScanMCUResultReceived(message);
                        } else if (callBackType == VMConstant.CALLBACK_TYPE_CONNECT_MCU_CONNECT) {
                            callBack.onConnectMCUResultReceived(message);
                        }
                    }
                }
            }.sendMessage(msg);
        }
    }

    public void scanMCUStart() {
        LogFE.debug("event ConnectMCUContext","scanMCUStart");
        currentState.scanMCUStart();
    }

    public void scanMCUStop() {
        LogFE.debug("event ConnectMCUContext","scanMCUStop");
        currentState.scanMCUStop();
    }


}
