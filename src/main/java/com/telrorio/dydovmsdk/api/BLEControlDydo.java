package com.telrorio.dydovmsdk.api;

import android.app.Application;

import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade over BLEManager and GlobalData. Setters here only store values in GlobalData.
 * Nothing is validated beyond the checks shown in each method.
 */
public class BLEControlDydo {

    private final BLEManager bleManager = BLEManager.getInstance();

    /**
     * Created eagerly when the class loads. Its bleManager field is filled at that moment, so
     * BLEManager must be loadable first.
     */
    private static final BLEControlDydo bleControlDydo = new BLEControlDydo();

    private BLEControlDydo() {
    }

    public static BLEControlDydo getBleControlDydo() {
        return bleControlDydo;
    }

    /**
     * Register activity lifecycle listener
     *
     * @param application Android Application
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        bleManager.registerActivityLifecycleCallbacks(application);
    }

    /**
     * Reset all BLE data
     */
    public void resetBLEData() {
        // Sets RSSI and threshold to 0 and both received strings to "". Device ID, connect flags
        // and debug settings are left as they are.
        GlobalData.setRssi(0);
        GlobalData.setProximityRSSIThreshold(0);

        GlobalData.setReceivedData1Str("");
        GlobalData.setReceivedData2Str("");
        LogFE.debug("API", "resetBLEData");
    }

    /**
     * Set shouldStartConnecting to True/False
     *
     * @param shouldStartConnecting True: Allow the APP to initiative connect to VM MCU(BLE)
     */
    public void setShouldStartConnecting(boolean shouldStartConnecting) {
        LogFE.debug("API", "setShouldStartConnecting: " + shouldStartConnecting);
        GlobalData.setShouldStartConnecting(shouldStartConnecting);
    }

    /**
     * Set APP connect to VM MCU device or not
     *
     * @param isConnectModeToAuto True: Auto connect APP to VM MCU
     */
    public void setConnectModeToAuto(boolean isConnectModeToAuto) {
        LogFE.debug("API", "setConnectModeToAuto: " + isConnectModeToAuto);
        GlobalData.setConnectModeToAuto(isConnectModeToAuto);
    }

    /**
     * @param devID device ID, at least 32 characters
     * @return RTN_CODE
     */
    public VmResult setDeviceID(String devID) {

        int rtnCode = VmResult.SUCCESS;

        // A null ID or one shorter than 32 characters is rejected and the stored ID stays
        // unchanged. There is no upper length limit, so a 40-character ID is accepted.
        if (devID == null || devID.length() < 32) {
            // 引数不正ID
            rtnCode = VmResult.ERROR_CODE_DEVICEID_ERROR;
        } else {
            GlobalData.setDeviceID(devID);
        }

        // This runs for both accepted and rejected IDs, so the full ID is logged either way.
        LogFE.debug("API", "setDeviceID: " + devID);

        // The message comes from RTN_CODE_MAP. VmResult turns a missing entry into "".
        return new VmResult(rtnCode, VMConstant.RTN_CODE_MAP.get(rtnCode));
    }

    /**
     * @param rssiThreshold 閾値設定 (0 以下)
     * @return RTN_CODE
     */
    public VmResult setProximityRSSIThreshold(int rssiThreshold) {
        int rtnCode = VmResult.SUCCESS;

        // Only values of zero or below are stored, so 0 and -70 are accepted and 1 is rejected
        // with PARA_ERROR. resetBLEData also writes 0, which is within this range.
        if (rssiThreshold > 0) {
            rtnCode = VmResult.ERROR_CODE_PARA_ERROR;
        } else {
            GlobalData.setProximityRSSIThreshold(rssiThreshold);
        }
        LogFE.debug("API", "setProximityRSSIThreshold: " + rssiThreshold);

        return new VmResult(rtnCode, VMConstant.RTN_CODE_MAP.get(rtnCode));
    }

    /**
     * @param enable RSSI normalization enable/disable
     */
    public void setProximityRSSINormalizationEnabled(boolean enable) {

        LogFE.debug("API", "setProximityRSSINormalizationEnabled: " + enable);
        GlobalData.setProximityRSSINormalizationEnable(enable);
    }

    /**
     * @param enable debug mode enable/disable
     * @param inFile write in file enable/disable
     */
    public void setDebugEnabled(boolean enable, boolean inFile) {

        LogFE.debug("API", "setDebugEnabled: " + enable + " ;setWriteToFileEnabled: " + inFile);
        GlobalData.setDebugModeEnable(enable, inFile);
    }

    /**
     * @return RSSI threshold
     */
    public int getRSSIThreshold() {

        return GlobalData.getProximityRSSIThreshold();
    }

    /**
     * @return RSSI normalization enabled
     */
    public boolean getProximityRSSINormalizationEnabled() {

        return GlobalData.getProximityRSSINormalizationEnable();
    }

    /**
     * @return BLE data as JSON string, empty on error
     */
    public String getBLEData() {

        // The catch covers only JSONException from put. The caller gets "" instead of a JSON
        // string and has to handle that case.
        try {
            LogFE.debug("API", "getBLEData");

            return new JSONObject()
                    .put("rssi", GlobalData.getRssi())
                    .put("rssiThreshold", GlobalData.getProximityRSSIThreshold())
                    .put("receivedDataStr1", GlobalData.getReceivedData1Str())
                    .put("receivedDataStr2", GlobalData.getReceivedData2Str())
                    .put("receivedCharacteristic1", GlobalData.getCharacteristicWriteStr())
                    .put("receivedCharacteristic2", GlobalData.getCharacteristicReadStr())
                    .toString();

        } catch (JSONException e) {
            LogFE.error("getBLEData ", "error," + StringUtil.getExceptionMessage(e));
            return "";
        }

    }
}
