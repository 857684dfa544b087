package com.telrorio.dydovmsdk.business.qr;

import android.os.Message;

import com.telrorio.dydovmsdk.control.callback.CallBackList;
import com.telrorio.dydovmsdk.control.callback.ICallBackManager;
import com.telrorio.dydovmsdk.protocol.VMConstant;

/**
 * VM call back
 * 自動販売機コールバック管理クラス
 */
public class QRCallBackManager extends ICallBackManager {
    /**
     * One shared instance, so every QRManagerContext registers on and resets the same qrEndList.
     */
    private static final QRCallBackManager callBackManager = new QRCallBackManager();
    private final CallBackList qrEndList = new CallBackList();
    private QRCallBackManager() {
    }

    /**
     * Get vm call back class
     *
     * @return QR callback object
     */
    public static QRCallBackManager getCallBackManager() {
        return callBackManager;
    }

    /**
     * VM callback process
     *
     * @param key   to which callback
     * @param msg send callback message
     */
    @Override
    public void callBack(String key, Message msg) {
        super.callBack(key, msg);
    }

    /**
     * Get callback list
     *
     * @param key type
     * @return callback list
     */
    @Override
    public CallBackList getCallBackList(String key) {

        // Only "KEY_QR_END" maps to a stored list; any other key gets a fresh empty list each
        // call, so registrations under it are not kept.
        switch (key) {
            case VMConstant.CALLBACK_KEY_QR_END:
                return qrEndList;
            default:
                return new CallBackList();
        }
    }

    /**
     * Reset callback
     */
    @Override
    public void reset() {
        // Clears only the QR end list; it is the one list this manager holds.
        qrEndList.clear();
    }

}
