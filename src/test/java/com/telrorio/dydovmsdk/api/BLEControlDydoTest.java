/*
 * Checks the setters of the control object that getBleControlDydo returns. Each setter answers
 * with a result code, and the values it accepts then show up in the JSON that getBLEData returns.
 */
package com.telrorio.dydovmsdk.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BLEControlDydoTest {

    @Test
    public void settingsAreCheckedAndReportedInBLEData() throws Exception {
        BLEControlDydo control = BLEControlDydo.getBleControlDydo();

        // A 16-character id is refused and a 32-character one is accepted. The threshold setter
        // likewise refuses a positive value and accepts -70.
        assertEquals(VmResult.ERROR_CODE_DEVICEID_ERROR, (int) control.setDeviceID("0123456789abcdef").code);
        assertEquals(VmResult.SUCCESS, (int) control.setDeviceID("0123456789abcdef0123456789abcdef").code);
        assertEquals(VmResult.ERROR_CODE_PARA_ERROR, (int) control.setProximityRSSIThreshold(1).code);
        assertEquals(VmResult.SUCCESS, (int) control.setProximityRSSIThreshold(-70).code);

        JSONObject data = new JSONObject(control.getBLEData());
        assertEquals(-70, data.getInt("rssiThreshold"));
        assertEquals(-70, control.getRSSIThreshold());
        assertEquals("", data.getString("receivedDataStr1"));
    }
}
