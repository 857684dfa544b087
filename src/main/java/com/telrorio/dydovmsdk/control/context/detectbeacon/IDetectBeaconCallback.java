/*
 * Receives beacon detection results, posted on the main thread by DetectBeaconContext.doCallBack.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon;

import android.os.Message;

public interface IDetectBeaconCallback {
    void onDetectBeaconResultReceived(Message message);
}
