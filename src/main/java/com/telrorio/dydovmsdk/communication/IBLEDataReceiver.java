/*
 * Callback through which BLEService hands raw incoming GATT bytes onward.
 */
package com.telrorio.dydovmsdk.communication;

public interface IBLEDataReceiver {
    void onDataReceived(byte[] value);
}
