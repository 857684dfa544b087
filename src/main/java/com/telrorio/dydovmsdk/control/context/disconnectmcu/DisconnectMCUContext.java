/*
 * Runs the disconnect-from-MCU exchange as a two-state machine on the main thread. disconnectMCU
 * and disconnectBLE post to the main looper and hand off to currentState; in WAITING a disconnect
 * request sends the command, starts a five-second timer and switches to DISCONNECTING. Whichever
 * comes first, the reply delivered through requestDisconnectMCUHandler or the timer expiry, makes
 * DisconnectingState drop the link, return to WAITING and report through doCallBack. destroy stops
 * the timer and detaches both the listener and the handler.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telrorio.dydovmsdk.control.callback.BLECallBackHandler;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.state.DisconnectingState;
import com.telrorio.dydovmsdk.control.context.disconnectmcu.state.WaitingState;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.Timer;
import java.util.TimerTask;

public class DisconnectMCUContext {
	/**
	 * Delay in milliseconds passed to Timer.schedule; the timeout fires once, five seconds after
	 * the command is sent.
	 */
	private final int DISCONNECT_TIME = 5000;
	private IDisconnectMCUCallback callBack;
	/**
	 * Starts as waitingState and only ever points at one of the two instances built in the
	 * constructor.
	 */
	private IDisconnectMCUState currentState;
	private final WaitingState waitingState;
	private final DisconnectingState disconnectingState;
	private final BLECallBackManager bleCallBackManager = BLECallBackManager.getCallBackManager();
	private Timer disconnectTimer;
	private TimerTask disconnectTimerTask;

	public DisconnectMCUContext(IDisconnectMCUCallback callback) {
		this.callBack = callback;
		waitingState = new WaitingState(this);
		disconnectingState = new DisconnectingState(this);
		currentState = waitingState;
		bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_REQUEST_DISCONNECT, requestDisconnectMCUHandler);
	}

	@SuppressLint("HandlerLeak")
	private final BLECallBackHandler requestDisconnectMCUHandler = new BLECallBackHandler() {
		@Override
		public void onBLEReceived(Message message) {
			LogFE.debug("event DisconnectMCUContext", "requestDisconnectMCUHandler - onBLEReceived");
			// A reply that arrives while WAITING reaches WaitingState, which ignores it.
			currentState.recDisconnectMCUResult(message);
		}
	};

	public void changeStatus(StateEnum state) {
		LogFE.debug("DisconnectMCUContext", "changeStatus: " + state.name());
		switch (state) {
			case WAITING:
				currentState = waitingState;
				break;
			case DISCONNECTING:
				currentState = disconnectingState;
				break;
		}
	}

	public void disconnectMCU() {
		// Posting to the main looper keeps every read and change of currentState on one thread;
		// the state acts after this method has returned.
		new Handler(Looper.getMainLooper()){
			@Override
			public final void handleMessage(Message msg) {
				LogFE.debug("event DisconnectMCUContext", "disconnectMCU");
				currentState.disconnectMCU();
			}
		}.sendEmptyMessage(0);
	}

	public void disconnectBLE() {
		new Handler(Looper.getMainLooper()){
			@Override
			public final void handleMessage(Message msg) {
				LogFE.debug("event DisconnectMCUContext", "disconnectBLE");
				currentState.disconnectBLE();
			}
		}.sendEmptyMessage(0);
	}

	public void doCallBack(Message message) {
		if (callBack != null) {
			// what and obj are copied into a fresh message; arg1 and arg2 are not.
			Message disconnectMCUMessage = Message.obtain();
			disconnectMCUMessage.what = message.what;
			disconnectMCUMessage.obj = message.obj;

			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(@NonNull Message msg) {
					super.handleMessage(msg);
					if (callBack != null) {
						callBack.onDisconnectMCUResultReceived(msg);
					}
				}
			}.sendMessage(disconnectMCUMessage);
		}
	}

	public void createDisconnectTimer() {
		LogFE.debug("event DisconnectMCUContext", "createDisconnectTimer");
		// A new Timer is made per request; the previous one is cancelled first so its thread ends.
		cancelDisconnectTimer();
		disconnectTimer = new Timer();
		disconnectTimerTask = new TimerTask() {
			@Override
			public void run() {
				LogFE.debug("event DisconnectMCUContext", "disconnectTimeOut");
				// Handed from the timer thread to the main thread, where the reply is handled too.
				new Handler(Looper.getMainLooper()).post(() -> currentState.disconnectTimeOut());
			}
		};
		disconnectTimer.schedule(disconnectTimerTask, DISCONNECT_TIME);
	}

	/**
	 * If the task already fired, its post to the main thread still runs, but after a reply the
	 * state is WAITING, where disconnectTimeOut does nothing.
	 */
	public void cancelDisconnectTimer() {
		LogFE.debug("event DisconnectMCUContext", "cancelDisconnectTimer");
		// The null checks let this run before any timer exists and more than once; a cancelled
		// Timer cannot schedule again.
		if (disconnectTimer != null) {
			disconnectTimer.cancel();
		}
		if (disconnectTimerTask != null) {
			disconnectTimerTask.cancel();
		}
	}

	public void destroy() {
		try {
			cancelDisconnectTimer();
			callBack = null;
			bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_REQUEST_DISCONNECT, requestDisconnectMCUHandler);
		} catch (Throwable e) {
			LogFE.error("destroy DisconnectMCUContext", "error: " + e.getMessage());
		}
	}
}
