package com.telrorio.dydovmsdk.business.qr.statemachine;

import android.os.Message;

/**
 * QR manager status interface
 * QR管理クラスの状態Interface
 *
 */
public abstract class IQRManagerMCUState {

    /**
     * Quick commerce VM context
     * QRとVM通信Context
     */
    protected final QRManagerContext qrManagerContext;

    /**
     * Initial Quick commerce VM
     * QRとVM通信Contextを初期化
     *
     * @param context QRとVM通信Context
     */
    public IQRManagerMCUState(QRManagerContext context) {
        // Every state shares the one context, which switches states and owns the sub-contexts and
        // callbacks.
        qrManagerContext = context;
    }

    /**
     * MCU connect
     * MCUへ接続
     */
    public abstract void connectMCU();

    /**
     * MCU disconnect
     * MCU切断
     */
    public abstract void disconnectMCU();

    /**
     * ble connect result
     * BLE接続結果
     */
    public abstract void recConnectResult(Message msg);

    /**
     * beacon scan result
     * ビーコン探す結果
     */
    public abstract void recDetectBeaconResult(Message msg);

    /**
     * MCU scan result
     * MCUスキャン結果
     */
    public abstract void recScanMCUResult(Message message);

    /**
     * MCU disconnect result
     * MCU切断結果
     */
    public abstract void recDisConnectMCUResult(Message message);

    /**
     * get PaymentInfo
     * MCUへ支払い情報取得。
     */
    public abstract void getPaymentInfo();

    /**
     * PaymentInfo callback result
     * 支払い情報戻り
     */
    public abstract void recGetPaymentInfoResult(Message message);


    /**
     * ble disconnect notify
     * BLE切断通知
     */
    public abstract void bleDisconnectedFinishedNotify(Message message);
}
