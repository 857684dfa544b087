/*
 * Tracks each scanned Bluetooth device once, keyed by address, updating its latest RSSI and a
 * running mean on every reading. addDevice and getDevice share the class lock, so a lookup and the
 * insert it may trigger happen as one step.
 */
package com.telrorio.dydovmsdk.utils;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices seen by the MCU scan, in order of first sight, each with its last RSSI and the mean of
 * its RSSI readings.
 */
public class Normalizer {

    public static final List<Device> devices = new ArrayList<>();

    private Normalizer() {
    }

    public static synchronized void addDevice(BluetoothDevice bluetoothDevice, int rssi) {
        Device device = getDevice(bluetoothDevice.getAddress());
        if (device == null) {
            device = new Device(bluetoothDevice);
            devices.add(device);
        }
        device.rssi = rssi;
        device.count++;
        device.sum += rssi;
        // Mean of all readings, rounded by Math.round: readings -60 and -65 give sum -125, count
        // 2, mean -62.5, stored as -62 because halves round up.
        device.normalizedRssi = (int) Math.round((double) device.sum / device.count);
    }

    public static synchronized Device getDevice(String address) {
        for (Device device : devices) {
            if (device.bluetoothDevice.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    public static class Device {
        public final BluetoothDevice bluetoothDevice;
        public int rssi;
        public int normalizedRssi;
        private int count;
        private long sum;

        Device(BluetoothDevice bluetoothDevice) {
            this.bluetoothDevice = bluetoothDevice;
        }
    }
}
