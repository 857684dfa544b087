/*
 * Relays BLE-disconnected events to one listener. The constructor registers a handler under the
 * disconnected key, and each event that handler receives is copied and posted to the main thread.
 * destroy clears the listener and unregisters the handler.
 */
package com.telrorio.dydovmsdk.control.context.disconnectedble;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.telrorio.dydovmsdk.control.callback.BLECallBackHandler;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class DisconnectedBLEContext {
	
	private IDisconnectedBLE callBack;
	private final BLECallBackManager bleCallBackManager = BLECallBackManager.getCallBackManager();

	public DisconnectedBLEContext(IDisconnectedBLE callBack) {
		this.callBack = callBack;
		// disconnectedBLEHandler is a field initializer, which runs before the constructor body,
		// so it is already set when registered here.
		bleCallBackManager.registerCallBack(VMConstant.CALLBACK_KEY_BLE_DISCONNECTED, disconnectedBLEHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private final BLECallBackHandler disconnectedBLEHandler = new BLECallBackHandler() {
		@Override
		public void onBLEReceived(Message message) {
			LogFE.debug("event DisconnectedBLEContext", "disconnectedBLEHandler - onBLEReceived");
			doCallBack(message);
		}
	};

	public void doCallBack(Message message) {
		if (callBack != null) {
			Message callBackMessage = Message.obtain();
			// Only what is carried over; arg1, arg2 and obj of the incoming message are not passed
			// on.
			callBackMessage.what = message.what;

			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(@NonNull Message msg) {
					super.handleMessage(msg);
					// Checked again on delivery because destroy may clear the listener after the
					// message was posted.
					if (callBack != null) {
						callBack.onBLEDisconnected(msg);
					}
				}
			}.sendMessage(callBackMessage);
		}
	}

	public void destroy() {
		try {
			callBack = null;
			bleCallBackManager.unregisterCallBack(VMConstant.CALLBACK_KEY_BLE_DISCONNECTED, disconnectedBLEHandler);
		} catch (Throwable e) {
			LogFE.error("destroy DisconnectedBLEContext", "error: " + e.getMessage());
		}
	}
}
