package com.telrorio.dydovmsdk.api;

import java.io.Serializable;

/**
 * SDK том хариуны бүтэц класс
 */
public class VmResult implements Serializable {

    /**SUCCESS*/
    public static final int SUCCESS = 0;

    /**APP INIT FAIL*/
    public static final int ERROR_CODE_INIT_FAIL = -1;

    /**SDK NOT INIT*/
    public static final int ERROR_CODE_NOT_INIT = -2;

    /**BLE OFF*/
    public static final int ERROR_CODE_BLE_OFF = -3;

    /**位置情報設定OFF*/
    public static final int ERROR_CODE_LOCATION_OFF = -4;

    /**引数異常*/
    public static final int ERROR_CODE_PARA_ERROR = -5;

    /**BLE CONNECT FAIL*/
    public static final int ERROR_CODE_CONNECT_FAIL = -6;

    /**BLE COMMUNICATION TIMEOUT*/
    public static final int ERROR_CODE_COMMUNICATION_TIMEOUT = -7;

    /**Mcu1/Mcu2 REV FAIL　*/
    public static final int ERROR_CODE_REV_FAIL = -8;

    /**SDK INTERNAL ERROR*/
    public static final int ERROR_CODE_SDK_ERROR = -9;

    /**VMBLE DISCONNECT*/
    public static final int ERROR_CODE_BLE_DISCONNECT = -10;

    /**SDKBUSYが中です*/
    public static final int ERROR_CODE_BUSY = -11;

    /**Mcu2_STATE:CONNECTED*/
    public static final int ERROR_CODE_MCU2_CONNECTED = -12;

    /**Mcu2_STATE:DISCONNECTED*/
    public static final int ERROR_CODE_MCU2_DISCONNECTED = -13;

    /**deviceID不正*/
    public static final int ERROR_CODE_DEVICEID_ERROR = -14;

    /**
     * Holds one of the constants above. SUCCESS is 0 and every error is negative, from -1 to -14.
     */
    public Integer code;

    /**
     * メッセージ情報
     */
    public String message;

    /**
     * A null message is stored as "", so message is never null after construction. The code may
     * still be null if the caller passes null.
     */
    public VmResult(Integer code, String message) {
        this.code = code;

        if (message != null){
            this.message = message;
        } else {
            this.message = "";
        }
    }
}
