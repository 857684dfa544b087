/*
 * Holds one shared QRManager behind a process-wide singleton and forwards each SDK call to it
 * after logging the call name. initial is the only method with logic of its own: a null context
 * yields the init-fail result; otherwise it stores the context in GlobalData, runs
 * GlobalData.initial and returns whatever qrManager.initial reports.
 */
package com.telrorio.dydovmsdk.api;

import android.app.Application;
import android.content.Context;

import com.telrorio.dydovmsdk.business.qr.QRManager;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

public class BLEManager {

    private final QRManager qrManager;

    private BLEManager() {
        qrManager = new QRManager();
    }

    /**
     * Created once at class load, so with the private constructor every getInstance caller shares
     * this one QRManager.
     */
    private static final BLEManager BLE_MANAGER_DYDO = new BLEManager();

    /**
     * @return Singleton BLEManager object
     */
    public static BLEManager getInstance(){
        return BLE_MANAGER_DYDO;
    }

    /**
     * Register activity lifecycle listener
     *
     * @param application Android Application
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        qrManager.registerActivityLifecycleCallbacks(application);
    }

    /**
     * SDKの初期化
     *
     * @param context Android Context
     * @return RTN_CODE
     */
    public VmResult initial(Context context) {
        LogFE.debug("API", "initial");
        // Returns before GlobalData is touched, so a null context leaves earlier global state as
        // it was.
        if (context == null){
            return new VmResult(VmResult.ERROR_CODE_INIT_FAIL, VMConstant.RTN_CODE_MAP.get(VmResult.ERROR_CODE_INIT_FAIL));
        }

        GlobalData.setContext(context);
        GlobalData.initial();

        return qrManager.initial();
    }

    /**
     * VMとの接続
     */
    public void connectVm(CallbackHandler callbackHandler) {
        LogFE.debug("API", "connectVM");
        qrManager.connectVM(callbackHandler);
    }

    /**
     * VMとの切断
     */
    public void disconnectVm() {
        LogFE.debug("API", "disconnectVM");
        qrManager.disconnectVM();
    }

    /**
     * 获取数据
     */
    public void getReceivedData(CallbackHandler callbackHandler) {
        LogFE.debug("API", "getReceivedData");
        qrManager.getReceivedData(callbackHandler);
    }
}
