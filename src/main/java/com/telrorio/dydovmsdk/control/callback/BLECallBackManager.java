/*
 * Holds one shared set of Handler lists, one per BLE event key, so producers such as the command
 * receiver and consumers such as the connect context meet through the same singleton. Consumers
 * register Handlers under a key, and producers call callBack with that key to reach every Handler
 * in the list.
 */
package com.telrorio.dydovmsdk.control.callback;

import com.telrorio.dydovmsdk.protocol.VMConstant;

public class BLECallBackManager extends ICallBackManager {

    private BLECallBackManager(){

    }

    private final static BLECallBackManager callBackManager = new BLECallBackManager();

    public static BLECallBackManager getCallBackManager(){
        return callBackManager;
    }

    private final CallBackList BLEConnectedList = new CallBackList();

    private final CallBackList BLEScannedMCUList = new CallBackList();

    private final CallBackList BLEDetectedBeaconList = new CallBackList();

    private final CallBackList BLERequestDisconnectList = new CallBackList();

    private final CallBackList BLEGetPaymentinfoList = new CallBackList();

    private final CallBackList BLEDisconnectedList = new CallBackList();

    @Override
    public CallBackList getCallBackList(String key) {
        CallBackList callBackList;
        switch (key){
            case VMConstant.CALLBACK_KEY_BLE_CONNECTED:
                callBackList = BLEConnectedList;
                break;
            case VMConstant.CALLBACK_KEY_BLE_SCANNED_MCU:
                callBackList = BLEScannedMCUList;
                break;
            case VMConstant.CALLBACK_KEY_BLE_DETECTED_BEACON:
                callBackList = BLEDetectedBeaconList;
                break;
            case VMConstant.CALLBACK_KEY_BLE_REQUEST_DISCONNECT:
                callBackList = BLERequestDisconnectList;
                break;
            case VMConstant.CALLBACK_KEY_BLE_GET_PAYMENTINFO:
                callBackList = BLEGetPaymentinfoList;
                break;
            case VMConstant.CALLBACK_KEY_BLE_DISCONNECTED:
                callBackList = BLEDisconnectedList;
                break;
            // An unknown key gets a new empty list on each call, so Handlers registered under it
            // are lost and callbacks sent to it reach no one. A null key throws from the string
            // switch.
            default:
                callBackList = new CallBackList();
        }
        return callBackList;
    }

    @Override
    public void reset(){
        BLEConnectedList.clear();
        BLEScannedMCUList.clear();
        BLEDetectedBeaconList.clear();
        BLERequestDisconnectList.clear();
        BLEGetPaymentinfoList.clear();
        BLEDisconnectedList.clear();
    }

}
