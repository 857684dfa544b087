package com.telrorio.dydovmsdk.control.context.connectmcu;

import android.os.Message;

/**
 * Base for ConnectMCUContext's states. Each state holds the context that created it, and the
 * context forwards its scan, connect, timeout and result events to whichever state is current.
 */
public abstract class IConnectMCUState {

    protected final ConnectMCUContext connectMCUContext;

    public IConnectMCUState(ConnectMCUContext connectMCUContext){
        this.connectMCUContext = connectMCUContext;
    }

    public abstract void scanMCUStart();

    public abstract void scanMCUStop();

    public abstract void recScanMCUResult(Message message);

    public abstract void connectMCU();

    public abstract void connectTimeOut();

    public abstract void recConnectMCUResult(Message message);

}
