/*
 * Base for the disconnect states; each keeps the context to switch state, run the timer and
 * report, and handles the four events the context forwards.
 */
package com.telrorio.dydovmsdk.control.context.disconnectmcu;

import android.os.Message;

public abstract class IDisconnectMCUState {
	protected final DisconnectMCUContext disconnectMCUContext;

	public IDisconnectMCUState(DisconnectMCUContext context) {
		this.disconnectMCUContext = context;
	}

	public abstract void disconnectMCU();
	public abstract void disconnectBLE();
	public abstract void disconnectTimeOut();
	public abstract void recDisconnectMCUResult(Message message);
}
