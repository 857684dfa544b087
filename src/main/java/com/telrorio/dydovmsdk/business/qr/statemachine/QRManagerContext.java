/*
 * Runs the QR connection state machine: it holds one instance of each state and routes every
 * request and every sub-context result to currentState. It implements the callback interfaces of
 * the connect, beacon-detect, payment-info, disconnect and BLE-disconnected sub-contexts. Each
 * result is copied into a new Message and passed to the current state. Scan-start outcomes are
 * handled here directly: they either switch the state or are mapped to VmResult errors for the
 * connect handler. Sub-contexts are created and destroyed on demand through the create/destroy
 * methods. Activity lifecycle hooks switch between MCU scanning in the foreground and beacon
 * detection in the background, and a one-shot timer restarts beacon detection after 30 seconds.
 */
package com.telrorio.dydovmsdk.business.qr.statemachine;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telrorio.dydovmsdk.api.CallbackHandler;
import com.telrorio.dydovmsdk.api.VmResult;
import com.telrorio.dydovmsdk.business.qr.QRCallBackManager;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.ConnectingState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.DetectingBeaconState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.DisconnectedState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.DisconnectingState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.GettingPaymentInfoState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.ScanningState;
import com.telrorio.dydovmsdk.business.qr.statemachine.state.WaitingState;
import com.telrorio.dydovmsdk.control.context.connectmcu.ConnectMCUContext;
import com.telrorio.dydovmsdk.control.context.connectmcu.IConnectMCUCallback;
import com.telrorio.dydovmsdk.control.context.detectbeacon.DetectBeaconContext;
import com.telrorio.dydovmsdk.control.context.detectbeacon.IDetectBeaconCallback;
import com.telrorio.dydovmsdk.control.context.disconnectedble.DisconnectedBLEContext;
import com.telrorio.dydovmsdk.control.context.disconnectedble.IDisconnectedBLE;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.DisconnectMCUContext;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.IDisconnectMCUCallback;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.GetPaymentInfoContext;
import com.telrorio.dydovmsdk.control.context.getpaymentinfo.IGetPaymentInfoCallback;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Timer;
import java.util.TimerTask;

public class QRManagerContext implements IConnectMCUCallback, IDetectBeaconCallback, IGetPaymentInfoCallback, IDisconnectMCUCallback, IDisconnectedBLE {

    private final DisconnectedState disconnectedState;
    private final ScanningState scanningState;
    private final ConnectingState connectingState;
    private final DetectingBeaconState detectingBeaconState;
    private final WaitingState waitingState;
    private final GettingPaymentInfoState gettingPaymentInfoState;
    private final DisconnectingState disconnectingState;

    /**
     * Only the constructor, changeStatus and reset reassign this; every public request and every
     * incoming result goes through it.
     */
    private IQRManagerMCUState currentState;

    /**
     * The sub-context fields are null until created and are set back to null when destroyed, so
     * their getters can return null.
     */
    private ConnectMCUContext connectMCUContext;
    private DetectBeaconContext detectBeaconContext;
    private DisconnectMCUContext disconnectMCUContext;
    private GetPaymentInfoContext getPaymentInfoContext;
    private DisconnectedBLEContext disconnectedBLEContext;

    /**
     * Timer and task are built fresh by createDetectBeaconTimer, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    private Timer detectBeaconTimer;
    private TimerTask detectBeaconTimerTask;
    /**
     * Delay in milliseconds before beacon detection restarts: 30000 ms is 30 seconds.
     */
    private final int DETECTING_BEACON_TIME = 30000;
    private final QRCallBackManager qrCallBackManager;

    /**
     * QR manager callback
     * QR管理クラスCallback
     */
    private CallbackHandler connectHandler;

    /**
     * VM（MCU）disconnected callback
     * VMからMCU切断Callback
     */
    private CallbackHandler disconnectHandler;

    /**
     * Payment information callback
     * 決済情報Callback
     */
    private CallbackHandler getPaymentInfoHandler;

    /**
     * Every state shares this context. The machine starts in DISCONNECTED, and the
     * BLE-disconnected context is created at once, unlike the other sub-contexts, which are
     * created on demand.
     */
    public QRManagerContext() {
        qrCallBackManager = QRCallBackManager.getCallBackManager();
        this.disconnectedState = new DisconnectedState(this);
        this.scanningState = new ScanningState(this);
        this.connectingState = new ConnectingState(this);
        this.detectingBeaconState = new DetectingBeaconState(this);
        this.waitingState = new WaitingState(this);
        this.gettingPaymentInfoState = new GettingPaymentInfoState(this);
        this.disconnectingState = new DisconnectingState(this);

        currentState = disconnectedState;
        createDisconnectedBLEContext();
    }

    /**
     * Both fields exist only after createDetectBeaconTimer has run, hence the null checks;
     * Timer.cancel and TimerTask.cancel may be called again without effect. The fields are not
     * cleared here.
     */
    public void cancelDetectBeaconTimer() {
        if (detectBeaconTimer != null) {
            detectBeaconTimer.cancel();
        }
        if (detectBeaconTimerTask != null) {
            detectBeaconTimerTask.cancel();
        }
    }

    /**
     * Only the reference changes; the states run no entry or exit code here, so any needed side
     * effects must come from the caller.
     */
    public void changeStatus(StateEnum state) {
        LogFE.debug("ManagerContext", "changeStatus: " + state.name());
        switch (state) {
            case DISCONNECTED:
                currentState = disconnectedState;
                break;
            case SCANNING:
                currentState = scanningState;
                break;
            case CONNECTING:
                currentState = connectingState;
                break;
            case DETECTING_BEACON:
                currentState = detectingBeaconState;
                break;
            case WAITING:
                currentState = waitingState;
                break;
            case GETTING_PAYMENTINFO:
                currentState = gettingPaymentInfoState;
                break;
            case DISCONNECTING:
                currentState = disconnectingState;
                break;
        }
    }

    /**
     * With no connect handler set, the message is dropped without notice.
     */
    public void connectCallBack(Message msg) {
        if (connectHandler != null) {
            connectHandler.sendMessage(msg);
        }
    }

    public void connectVM(CallbackHandler handler) {

        LogFE.debug("ManagerContext", "MCU连接");

        // The first handler wins until resetConnectCallBack clears it.
        if (connectHandler == null) {
            connectHandler = handler;
        }
        currentState.connectMCU();
    }

    public void createConnectContext() {
        connectMCUContext = new ConnectMCUContext(this);
    }

    public void createDetectBeaconContext() {
        detectBeaconContext = new DetectBeaconContext(this);
    }

    /**
     * The task runs once, on the Timer's own background thread rather than the caller's thread.
     */
    public void createDetectBeaconTimer() {
        detectBeaconTimer = new Timer();
        detectBeaconTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The restart runs only if the machine is still detecting beacons when the 30
                // seconds end; any other state makes the task do nothing.
                if (currentState == detectingBeaconState) {
                    getDetectBeaconContext().detectBeaconStart();
                }
            }
        };
        // 30秒後に一度だけビーコン検出を再開
        detectBeaconTimer.schedule(detectBeaconTimerTask, DETECTING_BEACON_TIME);
    }

    public void createDisconnectContext() {
        disconnectMCUContext = new DisconnectMCUContext(this);
    }

    public void createDisconnectedBLEContext() {
        disconnectedBLEContext = new DisconnectedBLEContext(this);
    }

    public void createGetPaymentInfoContext() {
        getPaymentInfoContext = new GetPaymentInfoContext(this);
    }

    /**
     * Destroying and then nulling makes a second call, or a later reset, a no-op for a sub-context
     * that is already gone.
     */
    public void destroyConnectContext() {
        if (connectMCUContext != null) {
            connectMCUContext.destroy();
            connectMCUContext = null;
        }
    }

    public void destroyDetectBeaconContext() {
        if (detectBeaconContext != null) {
            detectBeaconContext.destroy();
            detectBeaconContext = null;
        }
    }

    public void destroyDisconnectContext() {
        if (disconnectMCUContext != null) {
            disconnectMCUContext.destroy();
            disconnectMCUContext = null;
        }
    }

    public void destroyDisconnectedBLEContext() {
        if (disconnectedBLEContext != null) {
            disconnectedBLEContext.destroy();
            disconnectedBLEContext = null;
        }
    }

    public void destroyGetPaymentInfoContext() {
        if (getPaymentInfoContext != null) {
            getPaymentInfoContext.destroy();
            getPaymentInfoContext = null;
        }
    }

    public void disconnectCallBack(Message msg) {
        if (disconnectHandler != null) {
            disconnectHandler.sendMessage(msg);
        }
    }

    public void disconnectVM() {

        LogFE.debug("ManagerContext", "MCU切断");
        // Disconnect results go to the handler that asked to connect; if none was set, they are
        // dropped by disconnectCallBack.
        disconnectHandler = connectHandler;
        currentState.disconnectMCU();
    }

    public ConnectMCUContext getConnectMCUContext() {
        return connectMCUContext;
    }

    public DetectBeaconContext getDetectBeaconContext() {
        return detectBeaconContext;
    }

    public DisconnectMCUContext getDisconnectMCUContext() {
        return disconnectMCUContext;
    }

    public DisconnectedBLEContext getDisconnectedBLEContext() {
        return disconnectedBLEContext;
    }

    public GetPaymentInfoContext getGetPaymentInfoContext() {
        return getPaymentInfoContext;
    }

    public void getPaymentInfo(CallbackHandler handler) {
        LogFE.debug("ManagerContext", "ポイント情報取得");
        // First handler wins, as in connectVM.
        if (getPaymentInfoHandler == null) {
            this.getPaymentInfoHandler = handler;
        }
        currentState.getPaymentInfo();
    }

    public void getPaymentInfoCallBack(Message msg) {
        if (getPaymentInfoHandler != null) {
            getPaymentInfoHandler.sendMessage(msg);
        }
    }

    @Override
    public void onBLEDisconnected(Message message) {
        // Only what and obj are carried over into the new Message; arg1, arg2 and data are
        // dropped, so states cannot read the sender's arg1.
        Message msg = Message.obtain();
        msg.what = message.what;
        msg.obj = message.obj;
        currentState.bleDisconnectedFinishedNotify(msg);
    }

    @Override
    public void onConnectMCUResultReceived(Message message) {
        Message msg = Message.obtain();
        msg.what = message.what;
        msg.obj = message.obj;
        currentState.recConnectResult(msg);
    }

    @Override
    public void onDetectBeaconResultReceived(Message message) {
        Message msg = Message.obtain();
        // The incoming arg1 selects the path: 0 for the start outcome, 1 for a detection result.
        msg.what = message.what;
        msg.obj = message.obj;
        // The start outcome is handled here and never reaches the state. Success cancels any
        // pending retry timer and enters DETECTING_BEACON. Failures keep the state and tell the
        // connect handler: for example, a BLE_OFF status becomes what = ERROR_CODE_BLE_OFF with
        // obj kept, and an unknown status is passed on with its own what.
        if (message.arg1 == VMConstant.MESSAGE_TYPE_DETECT_BEACON_SCAN_START) {
            switch (message.what) {
                case VMConstant.STATUS_CODE_SUCCESS:
                    cancelDetectBeaconTimer();
                    changeStatus(StateEnum.DETECTING_BEACON);
                    break;
                case VMConstant.STATUS_CODE_SCAN__CONTEXT_NULL:
                    msg.what = VmResult.ERROR_CODE_NOT_INIT;
                    connectCallBack(msg);
                    break;
                case VMConstant.STATUS_CODE_SCAN__BLE_OFF:
                    msg.what = VmResult.ERROR_CODE_BLE_OFF;
                    connectCallBack(msg);
                    break;
                case VMConstant.STATUS_CODE_SCAN__LOCATION_OFF:
                    msg.what = VmResult.ERROR_CODE_LOCATION_OFF;
                    connectCallBack(msg);
                    break;
                default:
                    connectCallBack(msg);
                    break;
            }
        }
        if (message.arg1 == VMConstant.MESSAGE_TYPE_DETECT_BEACON_SCANNED) {
            // arg1 = 2 sends a detection result to onEnterRegion.
            msg.arg1 = VMConstant.MESSAGE_TYPE_API_ENTER_REGION;
            // Unlike the other forwarded messages, this one reaches the state with arg1 set.
            currentState.recDetectBeaconResult(msg);
        }
    }

    @Override
    public void onDisconnectMCUResultReceived(Message message) {
        // The payment-info context is destroyed before the state sees the disconnect result, so
        // during that handling getGetPaymentInfoContext returns null.
        destroyGetPaymentInfoContext();
        Message msg = Message.obtain();
        msg.what = message.what;
        msg.obj = message.obj;
        currentState.recDisConnectMCUResult(msg);
    }

    @Override
    public void onGetPaymentInfoResultReceived(Message message) {
        Message msg = Message.obtain();
        msg.what = message.what;
        msg.obj = message.obj;
        currentState.recGetPaymentInfoResult(msg);
    }

    @Override
    public void onScanMCUResultReceived(Message message) {
        Message msg = Message.obtain();
        msg.what = message.what;
        msg.obj = message.obj;
        // The mapping matches the beacon case, but a successful start enters SCANNING and leaves
        // the beacon timer alone.
        if (message.arg1 == VMConstant.MESSAGE_TYPE_CONNECT_MCU_SCAN_START) {
            switch (message.what) {
                case VMConstant.STATUS_CODE_SUCCESS:
                    changeStatus(StateEnum.SCANNING);
                    break;
                case VMConstant.STATUS_CODE_SCAN__CONTEXT_NULL:
                    msg.what = VmResult.ERROR_CODE_NOT_INIT;
                    connectCallBack(msg);
                    break;
                case VMConstant.STATUS_CODE_SCAN__BLE_OFF:
                    msg.what = VmResult.ERROR_CODE_BLE_OFF;
                    connectCallBack(msg);
                    break;
                case VMConstant.STATUS_CODE_SCAN__LOCATION_OFF:
                    msg.what = VmResult.ERROR_CODE_LOCATION_OFF;
                    connectCallBack(msg);
                    break;
                default:
                    connectCallBack(msg);
                    break;
            }
        }
        if (message.arg1 == VMConstant.MESSAGE_TYPE_CONNECT_MCU_SCANNED) {
            // Scan results reach the state with arg1 left at zero, as arg1 is not copied.
            currentState.recScanMCUResult(msg);
        }
    }

    public void registerActivityLifecycleCallbacks(Application application) {
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // In the foreground, and only after a connect request, a machine that is idle or
                // detecting beacons stops beacon detection and its retry timer, then restarts the
                // MCU scan if a connect context exists. SCANNING is entered later, once the
                // scan-start success arrives in onScanMCUResultReceived.
                if (connectHandler != null && (currentState == disconnectedState || currentState == detectingBeaconState)) {
                    if (currentState == detectingBeaconState) {
                        getDetectBeaconContext().detectBeaconStop();
                        cancelDetectBeaconTimer();
                    }

                    if (getConnectMCUContext() != null) {
                        getConnectMCUContext().scanMCUStart();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // In the background, and only after a connect request, a machine that is idle or
                // scanning stops the MCU scan, then creates the beacon context if needed and
                // starts detection. DETECTING_BEACON is entered once that start succeeds in
                // onDetectBeaconResultReceived.
                if (connectHandler != null && (currentState == disconnectedState || currentState == scanningState)) {
                    if (currentState == scanningState) {
                        getConnectMCUContext().scanMCUStop();
                    }
                    if (getDetectBeaconContext() == null) {
                        createDetectBeaconContext();
                    }
                    getDetectBeaconContext().detectBeaconStart();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);


    }

    /**
     * Registers the current connect handler for QR end; resetConnect unregisters it.
     */
    public void registerVMDisconnectNotify() {
        // The handler registered is whatever connectHandler holds now, which may be null.
        qrCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_QR_END, connectHandler);
    }

    /**
     * Unregistering runs while connectHandler is still set, before qrCallBackManager clears every
     * QR-end registration. After this the object matches a freshly constructed one, except that
     * the three handlers are kept.
     */
    public void reset() {
        destroyConnectContext();
        destroyDetectBeaconContext();
        destroyDisconnectContext();
        destroyGetPaymentInfoContext();
        destroyDisconnectedBLEContext();
        unregisterVmDisconnectNotify();
        qrCallBackManager.reset();
        currentState = disconnectedState;
        createDisconnectedBLEContext();
    }

    /**
     * Unregistration runs before the handler is cleared, so it is passed the registered handler.
     */
    public void resetConnect() {
        // Only the connect side is cleared: the disconnect and payment-info contexts, their
        // handlers and currentState are left as they are.
        destroyConnectContext();
        destroyDetectBeaconContext();
        unregisterVmDisconnectNotify();
        resetConnectCallBack();
    }

    public void resetConnectCallBack() {
        connectHandler = null;
    }

    public void resetDisconnectCallBack() {
        disconnectHandler = null;
    }

    public void resetGetPaymentInfoCallBack() {
        getPaymentInfoHandler = null;
    }

    public void unregisterVmDisconnectNotify() {
        qrCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_QR_END, connectHandler);
    }
}
