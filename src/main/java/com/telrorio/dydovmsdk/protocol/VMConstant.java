/*
 * Holds the SDK's shared constants: status codes, BLE UUID strings, one-byte command ids, string
 * keys for callback data, int message types, and a map from result code to display message.
 * Nothing here has state except RTN_CODE_MAP, which is filled once when the class loads. Several
 * int groups reuse the values 0 and 1, so a value only has meaning together with the group it came
 * from.
 */
package com.telrorio.dydovmsdk.protocol;

import com.telrorio.dydovmsdk.api.VmResult;

import java.util.HashMap;
import java.util.Map;

public class VMConstant {

	// API 返回码定义
    public static final int STATUS_CODE_SUCCESS = 0;  // 正常结束
    public static final int STATUS_CODE_IS_ERROR_CODE = 9001;  // 错误码为负
    /**
     * DefaultCommand.parseRevCommand reports this code for every reply it is given.
     */
    public static final int STATUS_CODE_SDK_ERROR = 9999;  // SDK内部异常

    /**
     * Scan failures use the 1001 to 1003 range, and connect and payment-info failures use 1100 to
     * 1102.
     */
    public static final int STATUS_CODE_SCAN__CONTEXT_NULL = 1001;
    public static final int STATUS_CODE_SCAN__BLE_OFF = 1002;
    public static final int STATUS_CODE_SCAN__LOCATION_OFF = 1003;

    public static final int STATUS_CODE_CONNECT__CONNECT_TIMEOUT = 1100;
    public static final int STATUS_CODE_GETPAYMENTINFO_TIMEOUT = 1101;
    /**
     * PmtInfoGetandParser.parseRevCommand sets this code when copying the received payload throws.
     */
    public static final int STATUS_CODE_GETPAYMENTINFO_REPLY_ERROR = 1102;

    // Beacon
    public static final String BEACON_UUID = "9f8ff516-02fe-4bcf-bdd8-fb3db69a0516";
    // Service
    public static final String SERVICE_UUID = "5a60fd10-8a54-482d-a421-a32e66d3d842";

    // Gatt Write
    public static final String UUID_FOR_WRITE = "b7c0ab7d-2dc3-407a-9ccd-2a06b27a384d";
    // Gatt Read
    public static final String UUID_FOR_READ = "089d50ce-74d0-4fc0-9016-1a8f62fd788e";


    // 命令ID

    public static final byte CMD_ID_COMM_TWO_SEND = (byte) 0x01;
    /**
     * The receive ids and CMD_ID_DISCONNECT are the set that PmtInfoGetandParser.isCmdIdExist
     * accepts as the first byte of an incoming frame, and the send ids 0x01, 0x03, 0x06 and 0x08
     * are rejected there.
     */
    public static final byte CMD_ID_COMM_TWO_RECEIVE = (byte) 0x02;
    public static final byte CMD_ID_DATA_TWO_SEND = (byte) 0x03;
    public static final byte CMD_ID_DATA_TWO_RECEIVE = (byte) 0x04;
    public static final byte CMD_ID_DISCONNECT = (byte) 0x05;
    public static final byte CMD_ID_COMM_ONE_SEND = (byte) 0x06;
    public static final byte CMD_ID_COMM_ONE_RECEIVE = (byte) 0x07;
    public static final byte CMD_ID_DATA_ONE_SEND = (byte) 0x08;
    public static final byte CMD_ID_DATA_ONE_RECEIVE = (byte) 0x09;

    // Callback以Key-Values形式保存数据

    // GetVMData命令
    public static final String CALLBACK_KEY_GET_VM_DATA = "KEY_GET_VM_DATA";
    // 获取QR数据
    public static final String CALLBACK_KEY_QR_END = "KEY_QR_END";

    // BLE Stack回调类型MEMO
    public static final String CALLBACK_KEY_BLE_DETECTED_BEACON = "KEY_BLE_DETECTED_BEACON";
    public static final String CALLBACK_KEY_BLE_SCANNED_MCU = "KEY_BLE_SCANNED_MCU";
    public static final String CALLBACK_KEY_BLE_CONNECTED = "KEY_BLE_CONNECTED";
    public static final String CALLBACK_KEY_BLE_DISCONNECTED = "KEY_BLE_DISCONNECTED";
    public static final String CALLBACK_KEY_BLE_REQUEST_DISCONNECT = "KEY_BLE_REQUEST_DISCONNECT";
    public static final String CALLBACK_KEY_BLE_GET_PAYMENTINFO = "KEY_BLE_GET_PAYMENTINFO";

    /**
     * These are key names under which received payment-info parts and a random number are stored
     * as key-value data.
     */
    public static final String GETPAYMENTINFO_KEY_DATA1 = "ReceivedData1";
    public static final String GETPAYMENTINFO_KEY_DATA2 = "ReceivedData2";
    public static final String RANDOM_NUMBER = "RandomNumber";

    // BLE Stack回调类型
    public static final int CALLBACK_TYPE_CONNECT_MCU_SCAN = 0;
    public static final int CALLBACK_TYPE_CONNECT_MCU_CONNECT = 1;

    // APIHandler回调类型
    public static final int MESSAGE_TYPE_API_RESULT_RECEIVED = 0;
    /**
     * These values repeat those of CALLBACK_TYPE_* and of the scan and rule groups below, so a
     * handler must switch on only one group at a time.
     */
    public static final int MESSAGE_TYPE_API_RESULT_RSSI = 1;
    public static final int MESSAGE_TYPE_API_ENTER_REGION = 2;

    // 扫描自贩机
    public static final int MESSAGE_TYPE_CONNECT_MCU_SCAN_START = 0;
    public static final int MESSAGE_TYPE_CONNECT_MCU_SCANNED = 1;

    // 检测Beacon
    public static final int MESSAGE_TYPE_DETECT_BEACON_SCAN_START = 0;
    public static final int MESSAGE_TYPE_DETECT_BEACON_SCANNED = 1;

    // 扫描规则
    public static final int MESSAGE_TYPE_CONNECT_MCU_SHOULD_NOT = 0;
    public static final int MESSAGE_TYPE_CONNECT_MCU_SHOULD = 1;


    /**
     * The message texts are private and can be reached only through RTN_CODE_MAP, and the connect
     * and communication timeout texts state their limits in seconds.
     */
    private static final String MSG_SUCCESS = "正常終了";
    private static final String MSG_INIT_FAIL = "SDK初期化時に異常が発生しました";
    private static final String MSG_NOT_INIT = "SDKの初期化が必要です";
    private static final String MSG_BLE_OFF = "Bluetoothの設定がOFFになっています";
    private static final String MSG_LOCATION_OFF = "位置情報の設定がOFFになっています";
    private static final String MSG_PARA_ERROR = "パラメータエラーが発生しました";
    private static final String MSG_CONNECT_FAIL = "自販機との接続タイムアウト（30秒）";
    private static final String MSG_COMMUNICATION_TIMEOUT = "自販機からの応答データのタイムアウト（12秒）";
    private static final String MSG_REV_FAIL = "受信データ異常が発生しました";
    private static final String MSG_SDK_ERROR = "SDK内部で例外が発生しました";
    private static final String MSG_BLE_DISCONNECT = "Bluetooth切断されました";
    private static final String MSG_SDK_BUSY = "処理実行中";
    private static final String MSG_MCU2_CONNECTED = "既に自販機と接続状態";
    private static final String MSG_MCU2_DISCONNECTED = "既に自販機と切断状態";
    private static final String MSG_DEVICEID_ERROR = "デバイスID無効です";

    // Command
    public static final String CMD_KEY_DISCONNECT = "CMD_KEY_DISCONNECT";
    /**
     * CommandFactory uses these keys as switch case labels, which Java allows only for
     * compile-time constants, so they must stay static final String literals.
     */
    public static final String CMD_KEY_GET_PAYMENTINFO = "CMD_KEY_GET_PAYMENTINFO";

    /**
     * Return code
     */
    public static final Map<Integer, String> RTN_CODE_MAP = new HashMap<Integer, String>() {
        {
            // The map is built by double-brace initialization, an anonymous HashMap subclass whose
            // instance block runs these puts, and the result stays mutable. If two VmResult codes
            // have the same value, the later put replaces the earlier message, and a code that is
            // absent gets null from get.
            put(STATUS_CODE_SUCCESS, MSG_SUCCESS);
            put(VmResult.ERROR_CODE_INIT_FAIL, MSG_INIT_FAIL);
            put(VmResult.ERROR_CODE_NOT_INIT, MSG_NOT_INIT);
            put(VmResult.ERROR_CODE_BLE_OFF, MSG_BLE_OFF);
            put(VmResult.ERROR_CODE_LOCATION_OFF, MSG_LOCATION_OFF);
            put(VmResult.ERROR_CODE_PARA_ERROR, MSG_PARA_ERROR);
            put(VmResult.ERROR_CODE_CONNECT_FAIL, MSG_CONNECT_FAIL);
            put(VmResult.ERROR_CODE_COMMUNICATION_TIMEOUT, MSG_COMMUNICATION_TIMEOUT);
            put(VmResult.ERROR_CODE_REV_FAIL, MSG_REV_FAIL);
            put(VmResult.ERROR_CODE_SDK_ERROR, MSG_SDK_ERROR);
            put(VmResult.ERROR_CODE_BLE_DISCONNECT, MSG_BLE_DISCONNECT);
            put(VmResult.ERROR_CODE_BUSY, MSG_SDK_BUSY);
            put(VmResult.ERROR_CODE_MCU2_CONNECTED, MSG_MCU2_CONNECTED);
            put(VmResult.ERROR_CODE_MCU2_DISCONNECTED, MSG_MCU2_DISCONNECTED);
            put(VmResult.ERROR_CODE_DEVICEID_ERROR, MSG_DEVICEID_ERROR);
        }
    };




}
