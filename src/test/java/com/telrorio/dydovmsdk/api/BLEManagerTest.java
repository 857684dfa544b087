/*
 * Drives BLEManager end to end under Robolectric against a VendingMachine peer that advertises,
 * serves two records, and can drop its link or send a bad length. Each test logs the callbacks a
 * handler receives as strings and compares the whole ordered list, so an extra or a missing
 * callback fails the test. setUp turns on the shadow Bluetooth adapter, grants fine location,
 * initialises the SDK and sets a device id before it builds the peer. tearDown disconnects and
 * drains the main looper before it initialises the SDK again. Every wait goes through await, which
 * idles the main looper between checks.
 */
package com.telrorio.dydovmsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.telrorio.dydovmsdk.control.context.detectbeacon.Region;
import com.telrorio.dydovmsdk.utils.StringUtil;

import jp.co.aldedor.smilestand.stub.vendingmachine.VendingMachine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLEManagerTest {

    /**
     * These are the peer's two records. getReceivedDataServesPurchaseRecord expects them back
     * hex-encoded as ReceivedData1 and ReceivedData2.
     */
    private static final byte[] DATA1 = "purchase 0001, 2 items, 260 yen, card 1234".getBytes();
    private static final byte[] DATA2 = "IV-0001".getBytes();
    /**
     * This is the exact event that Recorder.onResultRSSI logs for the peer's reported RSSI. It is
     * built from VendingMachine.RSSI so that it follows that constant.
     */
    private static final String RSSI = "rssi " + VendingMachine.RSSI;

    private final Application app = RuntimeEnvironment.getApplication();
    private final BLEManager sdk = BLEManager.getInstance();
    private VendingMachine vm;

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sdk.initial(app);
        // A 32-character id, which BLEControlDydoTest shows is accepted where a 16-character one
        // is refused.
        BLEControlDydo.getBleControlDydo().setDeviceID("00112233445566778899aabbccddeeff");
        vm = new VendingMachine("AA:BB:CC:DD:EE:01", DATA1, DATA2);
    }

    @After
    public void tearDown() {
        // Drains the looper after disconnecting, so a late callback from this test fires now and
        // not during the next test.
        sdk.disconnectVm();
        shadowOf(Looper.getMainLooper()).idle();
        sdk.initial(app);
    }

    @Test
    public void connectVmGivesRssiThenConnects() throws Exception {
        Recorder h = new Recorder();
        // Both preconditions are checked on the same handler. With the adapter off the handler
        // gets -3, and without location permission it gets -4. Only when both are met does the
        // scan report the RSSI and then result 0.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        sdk.connectVm(h);
        await(() -> h.events.contains("-3"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        sdk.connectVm(h);
        await(() -> h.events.contains("-4"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The peer starts advertising before connectVm is called, so the scan has a device to
        // find.
        vm.advertise();
        sdk.connectVm(h);
        await(() -> h.events.contains("0"));
        assertEquals(Arrays.asList("-3", "-4", RSSI, "0"), h.events);
    }

    @Test
    public void advertEntersRegionWhileAppPaused() throws Exception {
        // With lifecycle callbacks registered, the SDK sees the activity pause and resume. The
        // expected list shows a region event while the activity is paused, and the connection only
        // after it resumes.
        sdk.registerActivityLifecycleCallbacks(app);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Recorder h = new Recorder();
        sdk.connectVm(h);
        // Turning the adapter off before the pause gives the pending connect -3. resume().pause()
        // then puts the app back in the background with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.pause();
        await(() -> h.events.contains("-3"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity.resume().pause();

        vm.advertise();
        // While the app is paused, the advert is reported through onEnterRegion with code 0,
        // carrying a Region whose major and minor are both 1.
        await(() -> h.events.contains("region 0"));
        Region region = (Region) h.data;
        assertEquals(1, (int) region.getMajor());
        assertEquals(1, (int) region.getMinor());
        activity.resume();
        await(() -> h.events.contains("0"));
        assertEquals(Arrays.asList("-3", "region 0", RSSI, "0"), h.events);
    }

    @Test
    public void getReceivedDataServesPurchaseRecord() throws Exception {
        Recorder h = connect();
        Recorder d = new Recorder();
        sdk.getReceivedData(d);
        // The read has its own handler d. Disconnecting straight after the read still gives d a 0.
        // Meanwhile h gets -11 and then -10 for the disconnect.
        sdk.disconnectVm();
        await(() -> h.events.contains("-10"));
        assertEquals(Arrays.asList(RSSI, "0", "-11", "-10"), h.events);
        assertEquals(Arrays.asList("0"), d.events);
        Map<?, ?> data = (Map<?, ?>) d.data;
        assertEquals(StringUtil.bytesToHexString(DATA1), data.get("ReceivedData1"));
        assertEquals(StringUtil.bytesToHexString(DATA2), data.get("ReceivedData2"));
        // RandomNumber is checked by pattern rather than by value: 32 uppercase hex digits.
        assertTrue(((String) data.get("RandomNumber")).matches("[0-9A-F]{32}"));
        // The same two hex strings are also written into the control object's BLE data JSON.
        JSONObject ble = new JSONObject(BLEControlDydo.getBleControlDydo().getBLEData());
        assertEquals(data.get("ReceivedData1"), ble.getString("receivedDataStr1"));
        assertEquals(data.get("ReceivedData2"), ble.getString("receivedDataStr2"));

        // With a bad length from the peer, the next read gives its handler -8 and no data. The
        // connection then ends with -10 on h2.
        vm.setBadLength(true);
        Recorder h2 = connect();
        Recorder d2 = new Recorder();
        sdk.getReceivedData(d2);
        await(() -> h2.events.contains("-10"));
        assertEquals(Arrays.asList("-8"), d2.events);
    }

    @Test
    public void disconnectVmEndsConnection() throws Exception {
        Recorder h = connect();
        sdk.disconnectVm();
        await(() -> h.events.contains("-10"));
        assertEquals(Arrays.asList(RSSI, "0", "-10"), h.events);

        Recorder h2 = connect();
        // dropLink(8) ends the link from the peer's side. The handler then gets -9, where
        // disconnectVm gives -10.
        vm.dropLink(8);
        await(() -> h2.events.contains("-9"));
    }

    @Test
    public void linkDropEndsPendingGetReceivedData() throws Exception {
        Recorder h = connect();
        Recorder d = new Recorder();
        sdk.getReceivedData(d);
        // Here the link drops while a read is pending. The read's handler gets -10, and the
        // connection handler's list also ends with -10.
        vm.dropLink(0);
        await(() -> d.events.contains("-10"));
        assertEquals(Arrays.asList(RSSI, "0", "-10"), h.events);
    }

    @Test
    public void disconnectVmWhileScanningEndsConnect() throws Exception {
        Recorder h = new Recorder();
        sdk.connectVm(h);
        // Idling lets connectVm start scanning while no peer is advertising. The disconnect must
        // then end the connect, and -10 is the only event.
        shadowOf(Looper.getMainLooper()).idle();
        sdk.disconnectVm();
        await(() -> h.events.contains("-10"));
        assertEquals(Arrays.asList("-10"), h.events);
    }

    /**
     * Starts the peer advertising, connects, and returns the handler once result 0 arrives. Its
     * events therefore start with the RSSI entry followed by 0.
     */
    private Recorder connect() throws Exception {
        Recorder h = new Recorder();
        vm.advertise();
        sdk.connectVm(h);
        await(() -> h.events.contains("0"));
        return h;
    }

    /**
     * Polls done every 20 ms and idles the main looper each time so queued callbacks run. Fails
     * with "timed out" once 10 seconds have passed.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Logs each callback as a string in arrival order. An RSSI becomes "rssi <value>", a region
     * entry becomes "region <code>", and a result is the bare code. data keeps the latest region
     * or result payload.
     */
    private static class Recorder extends CallbackHandler {
        final List<String> events = new ArrayList<>();
        Object data;

        @Override
        public void onResultRSSI(VmResult result, Object data) {
            events.add("rssi " + data);
        }

        @Override
        public void onEnterRegion(VmResult result, Object data) {
            events.add("region " + result.code);
            this.data = data;
        }

        @Override
        public void onResultReceived(VmResult result, Object data) {
            events.add(String.valueOf(result.code));
            this.data = data;
        }
    }
}
