/*
 * Runs one payment-info exchange with the device over BLE as a two-state machine. getPaymentInfo
 * hands work to the current state on the main thread. Reply frames from the BLE callback manager
 * reach the current state either as an error status or as raw bytes. A 12-second timer ends a
 * stalled exchange through the state's timeout handler. The states share the expected next command
 * id and the timer through this object, switch each other with changeStatus and report results
 * through doCallBack. destroy undoes the handler registration made by the constructor.
 */
package com.telrorio.dydovmsdk.control.context.getpaymentinfo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telrorio.dydovmsdk.communication.BLEService;
import com.telrorio.dydovmsdk.control.callback.BLECallBackHandler;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.state.GettingState;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.state.WaitingState;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Timer;
import java.util.TimerTask;

public class GetPaymentInfoContext {

    /**
     * Result receiver; destroy sets it to null, after which no further results are delivered.
     */
    private IGetPaymentInfoCallback callBack;
    private final BLECallBackManager bleCallBackManager = BLECallBackManager.getCallBackManager();
    // Command id expected in the next reply from the device
    private byte mNextCommand = VMConstant.CMD_ID_COMM_ONE_RECEIVE;
    /**
     * Milliseconds of silence allowed; GettingState restarts the timer on every frame it receives,
     * so the limit applies per frame rather than to the whole exchange.
     */
    private final int GETTING_TIME = 12000;
    /**
     * A cancelled Timer cannot be scheduled again, so createGetTimer builds a new timer and task
     * each time.
     */
    private Timer getTimer;
    private TimerTask getTimerTask;
    private final BLEService bleService = BLEService.getBLEService();
    private byte[] recData;

    private final WaitingState waitingState;
    private final GettingState gettingState;
    /**
     * Starts as waitingState, and only changeStatus replaces it.
     */
    private IGetPaymentInfoState currentState;

    public GetPaymentInfoContext(IGetPaymentInfoCallback callBack) {
        this.callBack = callBack;

        waitingState = new WaitingState(this);
        gettingState = new GettingState(this);

        currentState = waitingState;
        bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_GET_PAYMENTINFO, getPaymentInfoHandler);
    }

    public byte getNextCommand() {
        return mNextCommand;
    }

    public void setNextCommand(byte nextCommand) {
        this.mNextCommand = nextCommand;
    }

    @SuppressLint("HandlerLeak")
    private final BLECallBackHandler getPaymentInfoHandler = new BLECallBackHandler() {
        @Override
        public void onBLEReceived(Message message) {
            LogFE.debug("event GetReceivedDataContext", "getReceivedDataHandler - onBLEReceived");
            // A non-success status carries no frame, so it goes straight to the state's reply
            // path. That path reports it to the caller while getting and ignores it while waiting.
            if (message.what != VMConstant.STATUS_CODE_SUCCESS) {
                currentState.getPaymentInfoReply(message);
            } else {
                try {
                    // A success message is expected to hold the frame bytes; a wrong type or a
                    // failure while parsing is logged and dropped, leaving the state unchanged.
                    recData = (byte[]) message.obj;
                    currentState.parseReceiveData(recData);
                } catch (Exception e) {
                    LogFE.error("getReceivedDataHandler - onBLEReceived ", "error: " + message);
                    e.printStackTrace();
                }
            }
        }
    };

    public void getPaymentInfo() {
        // The state call runs on the main thread, so sending the first request and switching to
        // GETTING happen in one main-thread task before any reply is handled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                LogFE.debug("event GetReceivedDataContext", "getReceivedData");
                currentState.getPaymentInfo();
            }
        };
        handler.sendEmptyMessage(0);
    }

    public void doCallBack(final Message msg) {
        if (callBack != null) {
            // The incoming fields are copied into a fresh Message, so the callback gets an object
            // of its own, posted to the main thread.
            Message handleMsg = Message.obtain();
            handleMsg.what = msg.what;
            handleMsg.obj = msg.obj;

            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Checked again at delivery because destroy may clear callBack after the
                    // message was posted.
                    if (callBack != null) {
                        callBack.onGetPaymentInfoResultReceived(msg);
                    }
                }
            };
            handler.sendMessage(handleMsg);
        }
    }

    public void createGetTimer() {
        LogFE.debug("event GetReceivedDataContext", "createGetTimer");
        getTimer = new Timer();
        getTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Handed to the main thread, where the reply frames are handled too.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The read timer is cancelled and the expected id reset to the first reply
                    // before the state reports the timeout, so the next request starts from the
                    // beginning.
                    bleService.cancelReadCharacteristicTimer();
                    LogFE.debug("event GetReceivedDataContext", "getReceivedDataTimeout");
                    setNextCommand(VMConstant.CMD_ID_COMM_ONE_RECEIVE);
                    currentState.getPaymentInfoTimeout();
                });
            }
        };
        getTimer.schedule(getTimerTask, GETTING_TIME);
    }

    public void cancelGetTimer() {
        LogFE.debug("event GetReceivedDataContext", "cancelGetTimer");
        // Both are null before the first createGetTimer; repeated calls have no further effect.
        if (getTimer != null) {
            getTimer.cancel();
        }
        if (getTimerTask != null) {
            getTimerTask.cancel();
        }
    }

    public void changeStatus(StateEnum newState) {
        LogFE.debug("GetReceivedDataContext", "changeStatus: " + newState.name());
        // StateEnum has only these two values, so every value maps to a state.
        switch (newState) {
            case WAITING:
                currentState = waitingState;
                break;
            case GETTING:
                currentState = gettingState;
                break;
        }
    }

    public void destroy() {
        // The steps run in order inside one try; any Throwable is logged and the remaining steps
        // are skipped.
        try {
            bleService.cancelReadCharacteristicTimer();
            cancelGetTimer();
            callBack = null;
            setNextCommand(VMConstant.CMD_ID_COMM_ONE_RECEIVE);
            bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_GET_PAYMENTINFO, getPaymentInfoHandler);
        } catch (Throwable e) {
            LogFE.error("destroy GetReceivedDataContext", "error: " + e.getMessage());
        }
    }
}
