/*
 * Singleton that scans for BLE devices, connects to the device at index 0 of Normalizer.devices,
 * and exchanges bytes over one GATT service. startMCUScan collects devices that advertise the
 * service, and connect opens the GATT link. The GATT callback then discovers the service and
 * reports CONNECTED; after that, readCharacteristic polls the read characteristic, and
 * notifications or non-zero reads go to a CommandReceiver. Outgoing bytes are held in
 * sendDataValues and written 20 at a time: sendData writes one chunk, and each successful write
 * callback trims that chunk and starts the next. Results reach callers through keyed
 * BLECallBackManager callbacks.
 */
package com.telrorio.dydovmsdk.communication;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telrorio.dydovmsdk.control.CommandReceiver;
import com.telrorio.dydovmsdk.control.GlobalData;
import com.telrorio.dydovmsdk.control.callback.BLECallBackManager;
import com.telrorio.dydovmsdk.protocol.VMConstant;
import com.telrorio.dydovmsdk.utils.ByteConverter;
import com.telrorio.dydovmsdk.utils.Normalizer;
import com.telrorio.dydovmsdk.utils.StringUtil;
import com.telrorio.dydovmsdk.utils.logger.LogFE;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BLEService {
    // Return error code when BLE connect fail
    private static final int GATT_CONN_CANCEL = 256;
    /**
     * Disconnect statuses checked in onConnectionStateChange. When isConnectTimeout is false, a
     * disconnect with any of these statuses calls connect() again.
     */
    private static final int GATT_CONN_FAIL_ESTABLISH = 62;
    private static final int GATT_CONN_LMP_TIMEOUT = 34;
    private static final int GATT_CONN_NO_RESOURCES = 1;
    private static final int GATT_CONN_TERMINATE_LOCAL_HOST = 22;
    private static final int GATT_CONN_TERMINATE_PEER_USER = 19;
    private static final int GATT_CONN_TIMEOUT = 8;
    private static final int GATT_ERROR = 133;
    /**
     * Eagerly built single instance returned by getBLEService. The private constructor keeps it
     * the only one, so every caller shares the GATT handle, buffers and flags.
     */
    private static final BLEService bleServiceFE = new BLEService();
    /**
     * Chunk size used by both sendData and onCharacteristicWrite, so the bytes written and the
     * bytes trimmed always match.
     */
    private final int oneTimeSendDataSizeMax = 20;
    /**
     * connect() proceeds only from DISCONNECTED. CONNECTING is set only in connect(); DISCONNECTED
     * returns on a link-down callback or a new MCU scan.
     */
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /**
     * Assigned only in checkBluetoothAvailability, so it stays null until a scan start has run.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService bluetoothGattService;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicRead;
    private BluetoothGattCharacteristic bluetoothGattCharacteristicWrite;
    private Timer readCharacteristicTimer;
    private TimerTask readCharacteristicTask;
    /**
     * True means a disconnect is final: it is reported and the device list is cleared. False means
     * a disconnect with a listed error status reconnects without reporting.
     */
    private boolean isConnectTimeout = true;  //Manual control auto connection
    private boolean isSendDataTimeout = false;  // Manual control abort sending data
    /**
     * The same list object the caller passed to setSendDataValues; onCharacteristicWrite removes
     * acknowledged chunks from its front.
     */
    private ArrayList<Byte> sendDataValues = new ArrayList<>();  // 1 time send 20 byte limit.
    /**
     * Every notification and every non-zero read is forwarded here.
     */
    private final IBLEDataReceiver commandReceiver = new CommandReceiver();
    /**
     * Unfiltered scan used by startBeaconScan. It reports each advertisement's raw scan record
     * bytes, not the device.
     */
    private final ScanCallback scanBeaconCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Message msg = Message.obtain();
            msg.what = VMConstant.STATUS_CODE_SUCCESS;
            msg.obj = result.getScanRecord().getBytes();
            BLECallBackManager.getCallBackManager().callBack(VMConstant.CALLBACK_KEY_BLE_DETECTED_BEACON, msg);
        }
    };
    // Device scan callback.
    private final ScanCallback scanMCUCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Each result goes to Normalizer with its RSSI before the address is reported, so
            // connect() can later take a device from Normalizer.devices.
            BluetoothDevice bluetoothDevice = result.getDevice();
            Normalizer.addDevice(bluetoothDevice, result.getRssi());
            Message msg = Message.obtain();
            msg.what = VMConstant.STATUS_CODE_SUCCESS;
            msg.obj = bluetoothDevice.getAddress();
            BLECallBackManager.getCallBackManager().callBack(VMConstant.CALLBACK_KEY_BLE_SCANNED_MCU, msg);
        }
    };
    /**
     * Called by the Android Bluetooth stack on its own thread, not the caller's. It drives service
     * discovery, the chunked write sequence and delivery of incoming bytes.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        //Read Response message
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Android releases before 13 call this two-argument form for notifications. The value
            // is read from the characteristic and forwarded without the zero check used for reads.
            super.onCharacteristicChanged(gatt, characteristic);
            commandReceiver.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Any exception in this block is discarded without logging.
            try {
                byte[] data = characteristic.getValue();
                // A read holding only zero bytes, or an empty array, counts as no reply yet: it is
                // dropped and polling continues. The first read with any non-zero byte stops the
                // poll timer and is forwarded.
                boolean receivedNonZeroData = false;
                for (byte value : data) {
                    if (value != 0) {
                        receivedNonZeroData = true;
                        break;
                    }
                }
                if (receivedNonZeroData) {
                    LogFE.debug("ReadResponse", "status:" + status);
                    LogFE.debug("receivedata", "data:" + StringUtil.bytesToHexString(data));
                    BLEService.this.cancelReadCharacteristicTimer();
                    commandReceiver.onDataReceived(data);
                }
            } catch (Exception ignored) {
            }
        }

        //Write Response message
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            LogFE.debug("WriteResponse", "status:" + status);
            // Status 0 is GATT_SUCCESS, so the chunk just written is removed: the first 20 bytes,
            // or the whole remainder if fewer than 20 were left. After a failure nothing is
            // removed, so the same chunk is sent again. Example: 45 bytes go out as 20, 20 and 5,
            // and the list is empty after the third success.
            if (status == 0) {
                if(sendDataValues.size()< oneTimeSendDataSizeMax){
                    sendDataValues.clear();
                }else{
                    sendDataValues.subList(0,oneTimeSendDataSizeMax).clear();
                }
            }
            if (sendDataValues.size() > 0) {
                // The next chunk is written from this callback thread. sendData retries in a loop,
                // so this call returns only once the stack accepts the chunk or the abort flag is
                // set.
                BLEService.this.sendData();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            LogFE.debug("onConnectionStateChange", "status = " + status + " newState = " + newState);
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    // CONNECTED is recorded here, but clients learn of the connection only from
                    // onServicesDiscovered, once the service is found.
                    gatt.discoverServices();
                    connectionState = ConnectionState.CONNECTED;
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    connectionState = ConnectionState.DISCONNECTED;
                    // The handle is closed and dropped on every disconnect, so any reconnect gets
                    // a fresh one from connectGatt.
                    gatt.close();
                    bluetoothGatt = null;
                    // After a clean disconnect, or when isConnectTimeout is true, the device list
                    // is cleared. Otherwise a listed status calls connect(), which reuses
                    // Normalizer.devices.get(0) because connectionState was just reset to
                    // DISCONNECTED. Any other status neither clears the list nor reconnects.
                    if (status == BluetoothGatt.GATT_SUCCESS || isConnectTimeout) {
                        Normalizer.devices.clear();
                    } else {
                        if (status == GATT_CONN_NO_RESOURCES ||
                                status == GATT_CONN_TIMEOUT ||
                                status == GATT_CONN_TERMINATE_PEER_USER ||
                                status == GATT_CONN_TERMINATE_LOCAL_HOST ||
                                status == GATT_CONN_FAIL_ESTABLISH ||
                                status == GATT_CONN_LMP_TIMEOUT ||
                                status == GATT_ERROR ||
                                status == GATT_CONN_CANCEL) {
                            BLEService.this.connect();
                        }
                    }
                    // BLE already disconnected.
                    if (isConnectTimeout) {
                        Message msg = Message.obtain();
                        // The raw disconnect status is carried in both what and obj. While
                        // isConnectTimeout is false, clients get no disconnect notice.
                        msg.what = status;
                        msg.obj = status;
                        BLECallBackManager.getCallBackManager().callBack(VMConstant.CALLBACK_KEY_BLE_DISCONNECTED, msg);
                    }
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Success depends only on finding SERVICE_UUID. If the service is absent, nothing is
            // reported and the characteristic fields keep their earlier values.
            bluetoothGattService = gatt.getService(UUID.fromString(VMConstant.SERVICE_UUID));
            if (bluetoothGattService != null) {
                bluetoothGattCharacteristicRead = bluetoothGattService.getCharacteristic(UUID.fromString(VMConstant.UUID_FOR_READ));
                bluetoothGattCharacteristicWrite = bluetoothGattService.getCharacteristic(UUID.fromString(VMConstant.UUID_FOR_WRITE));
                if (bluetoothGattCharacteristicRead != null) {
                    // GlobalData receives only the toString form of each characteristic, not the
                    // object.
                    GlobalData.setCharacteristicReadStr(bluetoothGattCharacteristicRead.toString());
                }
                if (bluetoothGattCharacteristicWrite != null) {
                    GlobalData.setCharacteristicWriteStr(bluetoothGattCharacteristicWrite.toString());
                }
                LogFE.debug("onServicesDiscovered", bluetoothGattService.toString());
                // BLE already connected.
                Message msg = Message.obtain();
                // Sent once the service is found, whether or not both characteristics were
                // present.
                msg.what = VMConstant.STATUS_CODE_SUCCESS;
                BLECallBackManager.getCallBackManager().callBack(VMConstant.CALLBACK_KEY_BLE_CONNECTED, msg);
            }
        }

        //Read Response message
        @Override
        public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
            // Android 13 and later call this overload and pass the value directly. As in the older
            // form, every notification is forwarded without filtering.
            super.onCharacteristicChanged(gatt, characteristic);
            commandReceiver.onDataReceived(value);
        }

        @Override
        public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
            // Same zero filter and timer cancel as the older read callback, but using the value
            // array the platform supplies.
            super.onCharacteristicRead(gatt, characteristic, status);
            try {
                boolean receivedNonZeroData = false;
                for (byte b : value) {
                    if (b != 0) {
                        receivedNonZeroData = true;
                        break;
                    }
                }
                if (receivedNonZeroData) {
                    LogFE.debug("ReadResponse", "status:" + status);
                    LogFE.debug("receivedata", "data:" + StringUtil.bytesToHexString(value));
                    BLEService.this.cancelReadCharacteristicTimer();
                    commandReceiver.onDataReceived(value);
                }
            } catch (Exception ignored) {
            }
        }
    };

    private BLEService() {
    }

    /**
     * Besides checking, this method assigns bluetoothManager and bluetoothAdapter.
     * readCharacteristic and the stop methods depend on those assignments.
     */
    private boolean checkBluetoothAvailability() {
        bluetoothManager = (BluetoothManager) GlobalData.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null)
            return false;
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null)
            return false;
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Checks only that ACCESS_FINE_LOCATION is granted; the scan methods turn a false result into
     * their location-off status.
     */
    private boolean checkLocationAvailability() {
        return ContextCompat.checkSelfPermission(GlobalData.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Calls disconnect at least once, and keeps repeating it with no delay until the manager lists
     * no GATT-connected devices at all. Only then is the handle closed.
     */
    private void clearPreviousConnections() {
        Normalizer.devices.clear();
        if (bluetoothGatt == null || bluetoothManager == null)
            return;

        do {
            try {
                bluetoothGatt.disconnect();
            } catch (Exception e) {
                LogFE.error("clearPreviousConnections", "error:" + e.getMessage());
            }
        } while (!bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).isEmpty() || bluetoothManager.getConnectedDevices(BluetoothProfile.GATT).size() > 0);

        bluetoothGatt.close();
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why readCharacteristic builds a new one
     * each time. The fields keep pointing at the cancelled objects, and a repeat call has no
     * further effect.
     */
    public void cancelReadCharacteristicTimer() {
        if (readCharacteristicTask != null) {
            readCharacteristicTask.cancel();
        }
        if (readCharacteristicTimer != null) {
            readCharacteristicTimer.cancel();
        }
    }

    public void connect() {
        // Stopping the MCU scan first ends device collection before index 0 is used.
        stopMCUScan();
        // Calls made while CONNECTING or CONNECTED are ignored.
        if (connectionState == ConnectionState.DISCONNECTED) {
            connectionState = ConnectionState.CONNECTING;
            LogFE.debug("BLEService", "connect");
            // autoConnect false requests a direct connection, and TRANSPORT_LE forces the LE
            // transport. Normalizer.devices must hold an entry at index 0. The outcome arrives
            // later in onConnectionStateChange.
            bluetoothGatt = Normalizer.devices.get(0).bluetoothDevice.connectGatt(GlobalData.getContext(), false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }

    public void disconnect() {
        LogFE.debug("BLEService", "disconnect");
        // connectionState is left unchanged until the stack reports the disconnect; the callback
        // then closes the gatt it receives.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt = null;
        }
    }

    public void readCharacteristic() {
        LogFE.debug("BLEService", "readCharacteristic");
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogFE.error("readCharacteristic", "error: BluetoothAdapter not initialized");
            return;
        }
        // A new timer replaces the fields without cancelling any previous one, so call
        // cancelReadCharacteristicTimer first if a poll may still be running.
        readCharacteristicTimer = new Timer();
        readCharacteristicTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    LogFE.debug("BLEService", "ReadRequest");
                    bluetoothGatt.readCharacteristic(bluetoothGattCharacteristicRead);
                } catch (Exception ex) {
                    BLEService.this.cancelReadCharacteristicTimer();
                }
            }
        };
        // The first read comes after 300 ms, then one every 500 ms, until a non-zero read or a
        // read call that throws cancels the timer.
        readCharacteristicTimer.schedule(readCharacteristicTask, 300, 500);
    }

    /**
     * Writes one chunk from the front of sendDataValues: the whole list if it holds fewer than 20
     * bytes, otherwise its first 20. Nothing is removed here; onCharacteristicWrite trims the list
     * and calls back for the next chunk. The write is repeated until the stack accepts it or the
     * abort flag is set, and the calling thread waits meanwhile. With no write characteristic or
     * no open gatt, nothing happens.
     */
    public void sendData() {
        LogFE.debug("BLEService", "WriteRequest - sendData:" + StringUtil.bytesToString(this.sendDataValues));
        if (bluetoothGattCharacteristicWrite != null && bluetoothGatt != null) {
            bluetoothGattCharacteristicWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            boolean successSend = false;
            while (!successSend&&!isSendDataTimeout) {
                if(sendDataValues.size()<this.oneTimeSendDataSizeMax){
                    // Below API 33, the value is staged on the characteristic and the boolean
                    // result says whether the write was queued. From API 33, the bytes are passed
                    // directly, and only BluetoothStatusCodes.SUCCESS counts as queued.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        bluetoothGattCharacteristicWrite.setValue(ByteConverter.convertToByteArray(sendDataValues.subList(0,sendDataValues.size())));
                        successSend = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
                    } else {
                        int writeResult = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite, ByteConverter.convertToByteArray(sendDataValues.subList(0,sendDataValues.size())), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        if(writeResult!=BluetoothStatusCodes.SUCCESS)
                            continue;
                        else
                            successSend = true;
                    }
                }else{
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        bluetoothGattCharacteristicWrite.setValue(ByteConverter.convertToByteArray(sendDataValues.subList(0,oneTimeSendDataSizeMax)));
                        successSend = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite);
                    } else {
                        int writeResult = bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristicWrite, ByteConverter.convertToByteArray(sendDataValues.subList(0,oneTimeSendDataSizeMax)), BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        if(writeResult!=BluetoothStatusCodes.SUCCESS)
                            continue;
                        else
                            successSend = true;
                    }
                }
            }
        }
    }

    public void setConnectTimeout(boolean connectTimeout) {
        isConnectTimeout = connectTimeout;
    }

    /**
     * True lets the retry loop in sendData stop instead of trying again. SendRunnable resets it to
     * false before each message.
     */
    public void setSendDataTimeout(boolean sendDataTimeout) {
        isSendDataTimeout = sendDataTimeout;
    }

    /**
     * Stores the list itself, not a copy, so the caller's list shrinks as chunks are acknowledged.
     * Replacing it mid-send makes the remaining writes come from the new list.
     */
    public void setSendDataValues(ArrayList<Byte> sendDataValues) {
        this.sendDataValues = sendDataValues;
    }

    /**
     * Checks run in the order context, permission, then adapter, and the first failing status is
     * returned without scanning. No filter is given, so every advertisement reaches
     * scanBeaconCallback.
     */
    public int startBeaconScan() {
        LogFE.debug("BLEService", "startBeaconScan");
        if (GlobalData.getContext() == null)
            return VMConstant.STATUS_CODE_SCAN__CONTEXT_NULL;
        if (!checkLocationAvailability())
            return VMConstant.STATUS_CODE_SCAN__LOCATION_OFF;
        if (!checkBluetoothAvailability())
            return VMConstant.STATUS_CODE_SCAN__BLE_OFF;
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanBeaconCallback);
        return VMConstant.STATUS_CODE_SUCCESS;
    }

    public int startMCUScan() {
        LogFE.debug("BLEService", "startMCUScan");
        if (GlobalData.getContext() == null)
            return VMConstant.STATUS_CODE_SCAN__CONTEXT_NULL;
        if (!checkLocationAvailability())
            return VMConstant.STATUS_CODE_SCAN__LOCATION_OFF;
        if (!checkBluetoothAvailability())
            return VMConstant.STATUS_CODE_SCAN__BLE_OFF;
        // Clear previously found devices
        Normalizer.devices.clear();
        // Resetting to DISCONNECTED lets the next connect() proceed even if an earlier attempt was
        // left at CONNECTING.
        connectionState = ConnectionState.DISCONNECTED;
        //High speed search
        ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        //Filter out devices
        ArrayList<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        //Set the desired search filtering method here
        builder.setServiceUuid(new ParcelUuid(UUID.fromString(VMConstant.SERVICE_UUID)));
        // Only devices advertising SERVICE_UUID reach scanMCUCallback.
        scanFilters.add(builder.build());
        //Start scanning and set the corresponding callback
        bluetoothAdapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanMCUCallback);
        return VMConstant.STATUS_CODE_SUCCESS;
    }

    public void stopBeaconScan() {
        LogFE.debug("BLEService", "stopBeaconScan");
        // Does nothing until a scan start has set bluetoothAdapter, or when the adapter returns no
        // scanner.
        if (bluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanBeaconCallback);
            }
        }
    }

    public void stopMCUScan() {
        LogFE.debug("BLEService", "stopMCUScan");
        // Same guards as stopBeaconScan, applied to the MCU scan callback.
        if (bluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanMCUCallback);
            }
        }
    }

    public static BLEService getBLEService() {
        return BLEService.bleServiceFE;
    }

    /**
     * CONNECTED is set when the link comes up, before services are known.
     */
    public enum ConnectionState {
        DISCONNECTED, CONNECTING, CONNECTED
    }
}
