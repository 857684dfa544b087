// Stand-in for the vending machine (a BLE device): answers the SDK through Robolectric's Bluetooth shadows.
package jp.co.aldedor.smilestand.stub.vendingmachine;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Advertises the payment service and an iBeacon (major 1, minor 1), accepts a GATT connection and serves one
 * purchase record, data 1 and data 2 cut into frames, through the 06/01/08/03/05 commands. Each frame written
 * to the write characteristic gets its reply on the next read of the read characteristic, served once; 05 is
 * answered by notification.
 */
public class VendingMachine {
    static final UUID SERVICE = UUID.fromString("5a60fd10-8a54-482d-a421-a32e66d3d842");
    static final UUID READ = UUID.fromString("089d50ce-74d0-4fc0-9016-1a8f62fd788e");
    static final UUID WRITE = UUID.fromString("b7c0ab7d-2dc3-407a-9ccd-2a06b27a384d");
    static final UUID BEACON = UUID.fromString("9f8ff516-02fe-4bcf-bdd8-fb3db69a0516");
    /** Data bytes in one reply frame, so that a reply fits a 20-byte ATT payload. */
    static final int FRAME = 17;
    /**
     * Every advert reports this fixed signal strength, whereas a real radio's reading varies with
     * distance and interference.
     */
    public static final int RSSI = -50;

    private final BluetoothDevice device;
    private final List<byte[]> frames1;
    private final List<byte[]> frames2;
    private volatile boolean badLength;
    private volatile Link link;

    public VendingMachine(String mac, byte[] data1, byte[] data2) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        frames1 = split(data1);
        frames2 = split(data2);
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> accept(gatt)));
    }

    /** Starts advertising (Bluetooth must be on): scans running now get the adverts, and so does every later scan. */
    public void advertise() {
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        List<ScanResult> adverts = Arrays.asList(result(serviceAdvert()), result(beaconAdvert()));
        // Each running scan gets each matching advert only once here, whereas a real advertiser
        // keeps repeating its adverts for as long as it advertises.
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(scanner.getActiveScans())) {
            for (ScanResult advert : adverts) {
                List<ScanFilter> filters = scan.scanFilters();
                if (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(advert))) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                }
            }
        }
        adverts.forEach(scanner::addScanResult);
    }

    /** Fault: every reply from now on carries a length byte one too big. */
    public void setBadLength(boolean bad) {
        badLength = bad;
    }

    /** The link is lost (out of range, say) with the given GATT status. */
    public void dropLink(int status) {
        Link l = link;
        if (l != null) {
            l.onConnectionStateChange(l.gatt, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        read.setValue(new byte[1]);
        service.addCharacteristic(read);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        link = new Link(gatt, shadow.getGattCallback(), read);
        shadow.setGattCallback(link);
        shadow.notifyConnection(device.getAddress());
    }

    private byte[] answer(byte[] in) {
        int f = in.length > 2 ? in[2] & 0xFF : 0;
        switch (in[0]) {
            case 6:
                return frame(7, (byte) frames1.size());
            case 1:
                return frame(2, (byte) frames2.size());
            case 8:
                return data(9, frames1, f);
            case 3:
                return data(4, frames2, f);
            case 5:
                return frame(5);
            default:
                return null;
        }
    }

    private byte[] data(int cmd, List<byte[]> frames, int f) {
        if (f >= frames.size()) {
            return null;
        }
        byte[] d = frames.get(f);
        byte[] payload = new byte[d.length + 1];
        payload[0] = (byte) f;
        System.arraycopy(d, 0, payload, 1, d.length);
        return frame(cmd, payload);
    }

    private byte[] frame(int cmd, byte... payload) {
        byte[] out = new byte[payload.length + 2];
        out[0] = (byte) cmd;
        out[1] = (byte) (payload.length + (badLength ? 1 : 0));
        System.arraycopy(payload, 0, out, 2, payload.length);
        return out;
    }

    private static List<byte[]> split(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i == 0 || i < data.length; i += FRAME) {
            frames.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + FRAME)));
        }
        return frames;
    }

    private ScanResult result(byte[] record) {
        // The timestamp is fixed at zero, whereas Android stamps a real scan result with the time
        // since boot in nanoseconds.
        return new ScanResult(device, ScanRecord.parseFromBytes(record), RSSI, 0L);
    }

    private static byte[] serviceAdvert() {
        ByteBuffer b = ByteBuffer.allocate(21).put(new byte[]{2, 1, 6, 17, 7});
        byte[] uuid = bytes(SERVICE);
        for (int i = 15; i >= 0; i--) {
            b.put(uuid[i]);
        }
        return b.array();
    }

    private static byte[] beaconAdvert() {
        return ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .put(bytes(BEACON)).put(new byte[]{0, 1, 0, 1, (byte) 0xC5}).array();
    }

    private static byte[] bytes(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
    }

    /** Sits between the GATT and the app's callback; writes arrive on the app's send thread, reads on its timers. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic read;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private byte[] reply;

        Link(BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic read) {
            this.gatt = gatt;
            this.app = app;
            this.read = read;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] notice = receive(c.getValue());
            app.onCharacteristicWrite(g, c, status);
            if (notice != null) {
                app.onCharacteristicChanged(g, read, notice);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            byte[] out;
            synchronized (this) {
                out = reply != null ? reply : new byte[1];
                reply = null;
            }
            app.onCharacteristicRead(g, c, out, status);
        }

        /** Gathers the written chunks; a whole frame sets the reply, or for 05 returns it to be notified. */
        private synchronized byte[] receive(byte[] chunk) {
            received.write(chunk, 0, chunk.length);
            byte[] in = received.toByteArray();
            if (in.length < 2 || in.length < 2 + (in[1] & 0xFF)) {
                return null;
            }
            received.reset();
            byte[] out = answer(in);
            if (in[0] == 5) {
                return out;
            }
            reply = out;
            return null;
        }
    }
}
