/*
 * Receives the disconnect outcome on the main thread, with what and obj set.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu;

import android.os.Message;

public interface IDisconnectMCUCallback {

	void onDisconnectMCUResultReceived(Message message);
}
