package com.telrorio.dydovmsdk.control.context.connectmcu;

import android.os.Message;

/**
 * Receives scan and connect results, which ConnectMCUContext.doCallBack delivers on the main
 * thread.
 */
public interface IConnectMCUCallback {

    void onConnectMCUResultReceived(Message message);

    void onScanMCUResultReceived(Message message);

}
