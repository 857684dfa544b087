package com.telrorio.dydovmsdk.control.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for BLE events raised by key; bound to the main Looper, because events come from binder
 * and Timer threads.
 */
public abstract class BLECallBackHandler extends Handler {

    public BLECallBackHandler() {
        // Passing the main Looper makes handleMessage run on the UI thread, whatever thread sends
        // the message.
        super(Looper.getMainLooper());
    }

    public abstract void onBLEReceived(Message message);

    @Override
    public void handleMessage(Message msg) {
        // Every message goes to the subclass unfiltered, so each subclass decides which msg.what
        // values it handles.
        onBLEReceived(msg);
    }
}
