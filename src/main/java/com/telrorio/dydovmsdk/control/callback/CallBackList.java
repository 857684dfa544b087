package com.telrorio.dydovmsdk.control.callback;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the Handlers for one event and fans each callback out to all of them as separate messages.
 */
public class CallBackList{
    private final List<Handler> callBackHandlerList = new ArrayList<>();

    public void callBack(Message message){
        for(Handler handler:callBackHandlerList){
            // A Message can be sent only once, so each Handler gets its own copy. Only what and
            // obj are copied, not arg1, arg2 or data.
            Message msg = Message.obtain();
            msg.what = message.what;
            msg.obj = message.obj;
            handler.sendMessage(msg);
        }
    }

    public void clear(){
        callBackHandlerList.clear();
    }

    public void registerCallBack(Handler handler){
        // Null Handlers and Handlers already present are ignored, so each Handler appears at most
        // once.
        if(handler!=null&&!callBackHandlerList.contains(handler)){
            callBackHandlerList.add(handler);
        }
    }
    public void unregisterCallBack(Handler handler){
        if(callBackHandlerList.contains(handler)){
            callBackHandlerList.remove(handler);
        }
    }
}
