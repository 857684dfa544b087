package com.telrorio.dydovmsdk.control;

import android.content.Context;

import com.telrorio.dydovmsdk.utils.logger.LogFE;

/**
 * This class manages all global data used in BLE communication.
 */
public class GlobalData {

    /**
     * The length of device ID is fixed as 16 Bytes
     */
    public static final int DEVICE_ID_SIZE = 16;

    /**
     * Default RSSI value
     */
    public static final int DEFAULT_RSSI = 127;

    /**
     * A default value of -62dB is provided for RSSI threshold
     */
    public static final int DEFAULT_RSSI_THRESHOLD = -62;

    /**
     * Static state shared by the whole SDK, so every value here lives until the process ends or is
     * overwritten.
     */
    private static Context context;

    /**
     * Whether a connection should be started
     */
    private static boolean shouldStartConnecting = true;

    /**
     * The following are global data values for BLE communication
     */
    private static boolean proximityRSSINormalizationEnable;
    private static boolean connectModeToAuto;
    /**
     * Holds the threshold set by the caller, or -62 if none was set.
     */
    private static int proximityRSSIThreshold = DEFAULT_RSSI_THRESHOLD;
    /**
     * 127 is the default RSSI value and means no reading has been stored yet.
     */
    private static int rssi= DEFAULT_RSSI;
    /**
     * Stays null until setDeviceID is called, because initial does not touch it.
     */
    private static String deviceID;

    private static String receivedData1Str = "";
    private static String receivedData2Str = "";
    private static String characteristicWriteStr = "";
    private static String characteristicReadStr = "";
    private static String randomNumberStr = "";

    /**
     * The api to return value of showing characteristic read value
     */
    public static String getCharacteristicReadStr() {
        return characteristicReadStr;
    }

    /**
     * The api to return value of showing characteristic write value
     */
    public static String getCharacteristicWriteStr() {
        return characteristicWriteStr;
    }

    /**
     * Returns whether the connection mode is auto
     */
    public static boolean getConnectModeToAuto() {
        return connectModeToAuto;
    }

    /**
     * The api to return value of current context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Get device ID
     */
    public static String getDeviceID() {
        return deviceID;
    }

    /**
     * Retrieve the RSSI normalization option for proximity connection mode
     */
    public static boolean getProximityRSSINormalizationEnable() {
        return proximityRSSINormalizationEnable;
    }

    /**
     * Retrieve the RSSI threshold value for proximity connection mode
     */
    public static int getProximityRSSIThreshold() {
        return proximityRSSIThreshold;
    }

    /**
     * Get the saved random number
     * @return randomNumberStr
     */
    public static String getRandomNumber() {
        return randomNumberStr;
    }

    /**
     * The api to return value of showing received data1 value
     */
    public static String getReceivedData1Str() {
        return receivedData1Str;
    }

    /**
     *  The api to return value of showing received data2 value
     */
    public static String getReceivedData2Str() {
        return receivedData2Str;
    }

    /**
     * This method is used to retrieve the signal strength
     */
    public static int getRssi(){
        return rssi;
    }

    public static boolean getShouldStartConnecting(){
        return shouldStartConnecting;
    }

    /**
     * Resets RSSI and the shown strings only, and leaves the context, device ID, threshold and
     * mode flags as they were.
     */
    public static void initial() {
        // Uses the same value as DEFAULT_RSSI.
        rssi = DEFAULT_RSSI;
        receivedData1Str = "";
        receivedData2Str = "";
        characteristicWriteStr = "";
        characteristicReadStr = "";
        randomNumberStr = "";
    }

    /**
     * Update the value for characteristic read
     * @param characteristicReadStr
     */
    public static void setCharacteristicReadStr(String characteristicReadStr) {
        GlobalData.characteristicReadStr = characteristicReadStr;
    }

    /**
     * Update the characteristic write value
     * @param characteristicWriteStr
     */
    public static void setCharacteristicWriteStr(String characteristicWriteStr) {
        GlobalData.characteristicWriteStr = characteristicWriteStr;
    }

    /**
     * Set whether the connection mode is auto
     * @param connectModeToAuto
     */
    public static void setConnectModeToAuto(boolean connectModeToAuto) {
        GlobalData.connectModeToAuto = connectModeToAuto;
    }

    /**
     * The api to set current context
     * @param context
     */
    public static void setContext(Context context) {
        GlobalData.context = context;
    }

    /**
     * Enable or disable debug mode in LogFE.
     * @param enable which can be true or false
     * @param writeToFile passed on to LogFE
     */
    public static void setDebugModeEnable(boolean enable, boolean writeToFile) {
        LogFE.setDebugModeEnable(enable, writeToFile);
    }

    /**
     * Save device ID
     * @param deviceID
     */
    public static void setDeviceID(String deviceID) {
        GlobalData.deviceID = deviceID;
    }

    /**
     * Enable or disable RSSI normalization for proximity connection mode
     * @param proximityRSSINormalizationEnableValue
     */
    public static void setProximityRSSINormalizationEnable(boolean proximityRSSINormalizationEnableValue) {
        proximityRSSINormalizationEnable = proximityRSSINormalizationEnableValue;
    }

    /**
     * Set the RSSI threshold for proximity connection mode
     * @param proximityRSSIThresholdValue
     */
    public static void setProximityRSSIThreshold(int proximityRSSIThresholdValue) {
        proximityRSSIThreshold = proximityRSSIThresholdValue;
    }

    /**
     * Save random number from given string value
     * @param randomNumber
     */
    public static void setRandomNumber(String randomNumber){

        // The random number is written to the debug log.
        LogFE.debug("setRandomNumber:",randomNumber);
        randomNumberStr = randomNumber;
    }

    /**
     * The api to update received data1 value
     * @param receivedData1Str
     */
    public static void setReceivedData1Str(String receivedData1Str) {
        GlobalData.receivedData1Str = receivedData1Str;
    }

    /**
     * The api to update received data2 value
     * @param receivedData2Str
     */
    public static void setReceivedData2Str(String receivedData2Str) {
        GlobalData.receivedData2Str = receivedData2Str;
    }

    /**
     * Update the signal strength
     * @param rssi
     */
    public static void setRssi(int rssi) {
        GlobalData.rssi = rssi;
    }

    /**
     * Initially true.
     * @param shouldStartConnecting true or false
     */
    public static void setShouldStartConnecting(boolean shouldStartConnecting){
        GlobalData.shouldStartConnecting = shouldStartConnecting;
    }

}
