/*
 * Listener told of BLE disconnection, called on the main thread with only what set.
 */
package com.telrorio.dydovmsdk.control.context.disconnectedble;

import android.os.Message;

public interface IDisconnectedBLE {

	void onBLEDisconnected(Message msg);
}
