/*
 * Base for SDK callbacks whose messages are handled on the main looper, so the hooks run on the UI
 * thread whichever thread posts the message. Each message becomes a VmResult routed by arg1 to one
 * of three hooks, which do nothing unless overridden.
 */
package com.telrorio.dydovmsdk.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telrorio.dydovmsdk.protocol.VMConstant;

public abstract class CallbackHandler extends Handler {

    public CallbackHandler() {
        super(Looper.getMainLooper());
    }

    public void onEnterRegion(VmResult result, Object data) {
    }

    public void onResultRSSI(VmResult result, Object data) {
    }

    public void onResultReceived(VmResult result, Object data) {
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // msg.what carries the result code; a code missing from RTN_CODE_MAP gives an empty
        // message.
        VmResult result = new VmResult(msg.what, VMConstant.RTN_CODE_MAP.get(msg.what));
        switch (msg.arg1){
            case VMConstant.MESSAGE_TYPE_API_RESULT_RSSI:
                onResultRSSI(result, msg.obj);
                break;
            case VMConstant.MESSAGE_TYPE_API_ENTER_REGION:
                onEnterRegion(result, msg.obj);
                break;
            default:
                onResultReceived(result, msg.obj);

        }

    }
}
