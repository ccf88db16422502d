// Stand-in for the vendor SDK's connection layer: scan, connect and the history of connected
// devices. No radio: a scan finds the simulated watch, and connecting links to it.
package com.jieli.bluetooth_connect.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;
import com.jieli.bluetooth_connect.bean.history.HistoryRecord;
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback;
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.bluetooth_connect.util.JL_Log;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Events go to the registered BluetoothEventCallbacks on the main looper. */
public class BluetoothOperator {
    private static final String TAG = "BluetoothOperator";
    /** How long after a scan starts the watch's advertisement is seen. */
    private static final long DISCOVERY_DELAY_MS = 300;
    /** Scan length when the caller gives none. */
    private static final long DEFAULT_SCAN_MS = 10_000;
    public static final int ERR_NOT_FOUND = 1;

    private final SimulatedWatch watch = SimulatedWatch.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<HistoryRecord> historyRecords = new ArrayList<>();
    private boolean scanning;
    private BluetoothDevice connectingDevice;

    private final Runnable stopScanTask = this::stopBLEScan;
    private final EdrManager edrManager = new EdrManager(watch);

    private final SimulatedWatch.Listener linkListener = new SimulatedWatch.Listener() {
        @Override
        public void onConnectionChanged(BluetoothDevice device, boolean connected) {
            if (connected) {
                connectingDevice = null;
                addHistory(device);
            }
            int state = connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
            JL_Log.i(TAG, "connection " + device + " = " + state);
            for (BluetoothEventCallback callback : callbacks) {
                callback.onConnection(device, state);
                callback.onConnectionStateChanged(device, state);
                callback.onBtDeviceConnectStatus(device, state);
            }
        }
    };

    public BluetoothOperator() {
        watch.addListener(linkListener);
    }

    public void registerBluetoothCallback(BluetoothEventCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BluetoothEventCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Scans for timeoutMs (0 = a default time). The simulated watch is found while it is not
     * connected. False when Bluetooth is off.
     */
    public boolean startBLEScan(long timeoutMs) {
        if (!BluetoothUtil.isBluetoothEnable()) {
            JL_Log.w(TAG, "scan refused: Bluetooth is off");
            return false;
        }
        handler.removeCallbacks(stopScanTask);
        boolean wasScanning = scanning;
        scanning = true;
        if (!wasScanning) {
            JL_Log.i(TAG, "scan started");
            handler.post(() -> {
                for (BluetoothEventCallback callback : callbacks) callback.onDiscoveryStatus(true, true);
            });
        }
        handler.postDelayed(this::discover, DISCOVERY_DELAY_MS);
        handler.postDelayed(stopScanTask, timeoutMs > 0 ? timeoutMs : DEFAULT_SCAN_MS);
        return true;
    }

    private void discover() {
        if (!scanning || watch.isConnected()) return;
        BluetoothDevice device = watch.getDevice();
        if (device == null) return;
        BleScanMessage message = new BleScanMessage();
        message.setRawData(watch.getAdvertisement());
        // The signal strength is a fixed -50 here, whereas a real BLE scan reports the strength
        // measured for each advertisement it receives.
        message.setRssi(-50);
        message.setEdrAddr(watch.getEdrAddress());
        message.setOtaBleAddress(watch.getBleAddress());
        message.setOTA(watch.isOtaInProgress());
        JL_Log.d(TAG, "discovered " + device);
        for (BluetoothEventCallback callback : callbacks) callback.onDiscovery(device, message);
    }

    public void stopBLEScan() {
        handler.removeCallbacks(stopScanTask);
        if (!scanning) return;
        scanning = false;
        JL_Log.i(TAG, "scan stopped");
        for (BluetoothEventCallback callback : callbacks) callback.onDiscoveryStatus(true, false);
    }

    /**
     * Connects to a device: connecting, then connected for the simulated watch, or disconnected
     * (failed) for any other device. False when Bluetooth is off or a connection is in progress.
     */
    public boolean connectBLEDevice(BluetoothDevice device) {
        if (device == null || !BluetoothUtil.isBluetoothEnable() || connectingDevice != null) return false;
        if (watch.isConnected() && watch.isWatch(device)) return true;
        stopBLEScan();
        connectingDevice = device;
        for (BluetoothEventCallback callback : callbacks) {
            callback.onConnection(device, BluetoothProfile.STATE_CONNECTING);
        }
        handler.post(() -> {
            if (watch.isWatch(device)) {
                watch.connect();
            } else {
                connectingDevice = null;
                for (BluetoothEventCallback callback : callbacks) {
                    callback.onConnection(device, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        });
        return true;
    }

    public void disconnectBLEDevice(BluetoothDevice device) {
        if (watch.isWatch(device)) watch.disconnect();
    }

    /** The classic-Bluetooth side of the connection. */
    public EdrManager getEdrManager() {
        return edrManager;
    }

    public boolean isConnecting() {
        return connectingDevice != null;
    }

    public BluetoothDevice getConnectingDevice() {
        return connectingDevice;
    }

    public BluetoothDevice getConnectedDevice() {
        return watch.isConnected() ? watch.getDevice() : null;
    }

    public boolean isConnectedBLEDevice(BluetoothDevice device) {
        return watch.isConnected() && device != null && watch.getBleAddress().equalsIgnoreCase(device.getAddress());
    }

    /** The classic-Bluetooth side of the watch is up while the watch is connected. */
    public boolean isConnectedByProfile(BluetoothDevice device) {
        return watch.isConnected() && watch.isWatch(device);
    }

    private synchronized void addHistory(BluetoothDevice device) {
        String address = device == null ? watch.getBleAddress() : device.getAddress();
        for (int i = historyRecords.size() - 1; i >= 0; i--) {
            if (historyRecords.get(i).getAddress().equalsIgnoreCase(address)) historyRecords.remove(i);
        }
        historyRecords.add(0, new HistoryRecord(watch.getName(), address, watch.getEdrAddress(), System.currentTimeMillis()));
    }

    public synchronized List<HistoryRecord> getHistoryRecordList() {
        return new ArrayList<>(historyRecords);
    }

    /** Removes the record of a device (and disconnects it). */
    public void removeHistoryRecord(String mac, OnHistoryRecordCallback callback) {
        HistoryRecord removed = null;
        synchronized (this) {
            for (int i = historyRecords.size() - 1; i >= 0; i--) {
                HistoryRecord record = historyRecords.get(i);
                if (record.getAddress().equalsIgnoreCase(mac) || record.getEdrAddress().equalsIgnoreCase(mac)) {
                    removed = historyRecords.remove(i);
                }
            }
        }
        if (removed != null && watch.isConnected()
                && (watch.getBleAddress().equalsIgnoreCase(mac) || watch.getEdrAddress().equalsIgnoreCase(mac))) {
            watch.disconnect();
        }
        if (callback == null) return;
        final HistoryRecord result = removed;
        handler.post(() -> {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(ERR_NOT_FOUND, "No history record of " + mac);
            }
        });
    }
}
