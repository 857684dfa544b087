/*
 * Base for keyed callback managers: register, unregister and dispatch each look up the list for
 * the key through the subclass's getCallBackList and delegate to it.
 */
package com.telrorio.dydovmsdk.control.callback;

import android.os.Handler;
import android.os.Message;

public abstract class ICallBackManager {

    public abstract CallBackList getCallBackList(String key);

    public void registerCallBack(String key,Handler handler){
        getCallBackList(key).registerCallBack(handler);
    }
    public void unregisterCallBack(String key,Handler handler){
        getCallBackList(key).unregisterCallBack(handler);
    }
    public void callBack(String key, Message message){
        getCallBackList(key).callBack(message);
    }

    public abstract void reset();

}
