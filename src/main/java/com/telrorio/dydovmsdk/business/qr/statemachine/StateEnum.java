package com.telrorio.dydovmsdk.business.qr.statemachine;

/**
 * Status list
 * 状態列挙クラス
 */
public enum StateEnum {
    /**
     * none connection
     * 未接続
     */
    DISCONNECTED,
    /**
     * finding MCU (beacon)
     * MCU発見中
     */
    DETECTING_BEACON,

    /**
     * finding MCU (ble scan)
     * MCU発見中
     */
    SCANNING,

    /**
     * connecting to mcu
     * MCU接続中
     */
    CONNECTING,

    /**
     * connected
     * MCU接続済み
     */
    WAITING,

    /**
     * payment processing
     * 決済処理中
     */
    GETTING_PAYMENTINFO,


    /**
     * disconnecting
     */
    DISCONNECTING,
}
