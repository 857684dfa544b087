package jp.co.aldedor.smilestand.util;

import com.telrorio.dydovmsdk.api.BLEControlDydo;
import com.telrorio.dydovmsdk.api.BLEManager;

import jp.co.aldedor.smilestand.AppContext;
import jp.co.aldedor.smilestand.data.DydoAppData;

public final class BLEUtil {

    /**
     * Set by getInstance, which first makes the BLE SDK ready.
     */
    public static BLEUtil instance;

    /**
     * Creates the shared instance on first use: initialises the SDK and gives it the device ID,
     * the UUID as 32 hex characters.
     */
    public static synchronized BLEUtil getInstance() {
        if (instance == null) {
            BLEManager.getInstance().initial(AppContext.getContext());
            BLEControlDydo.getBleControlDydo().setDeviceID(DydoAppData.Companion.getInstance().getUUID());
            instance = new BLEUtil();
        }
        return instance;
    }
}
