// Stand-in for the vendor SDK's firmware OTA of the watch: sends a firmware file to the simulated
// watch, which then reports the new firmware version.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.network.OnNetworkOTACallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareOpImpl {
    public static final int ERR_FILE = 1;
    public static final int ERR_BUSY = 2;
    /** Bytes per transferred block. */
    private static final int BLOCK = 4096;

    private final RcspOpImpl rcspOp;
    private volatile boolean cancelled;

    public FirmwareOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    /**
     * Reads the file block by block as the transfer; reports start, progress 0..100 and stop (the
     * same callback as the network module's OTA). At the end the watch runs the given version.
     */
    public void startFirmwareOTA(BluetoothDevice device, String filePath, int versionCode, String versionName,
                                 OnNetworkOTACallback callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.mainHandler.post(() -> callback.onError(error.getCode(), error.getMessage()));
            return;
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || file.length() == 0) {
            rcspOp.mainHandler.post(() -> callback.onError(ERR_FILE, "Firmware file not found."));
            return;
        }
        synchronized (rcspOp.watch) {
            if (rcspOp.watch.isOtaInProgress()) {
                rcspOp.mainHandler.post(() -> callback.onError(ERR_BUSY, "An update is already running."));
                return;
            }
            rcspOp.watch.setOtaInProgress(true);
        }
        cancelled = false;
        rcspOp.mainHandler.post(callback::onStart);
        Thread thread = new Thread(() -> transfer(file, versionCode, versionName, callback), "FirmwareOTA");
        thread.setDaemon(true);
        thread.start();
    }

    /** Cancels a running transfer. */
    public void cancelFirmwareOTA() {
        cancelled = true;
    }

    private void transfer(File file, int versionCode, String versionName, OnNetworkOTACallback callback) {
        long total = file.length();
        long sent = 0;
        int lastProgress = -1;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[BLOCK];
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (cancelled) {
                    rcspOp.watch.setOtaInProgress(false);
                    rcspOp.mainHandler.post(callback::onCancel);
                    return;
                }
                if (!rcspOp.watch.isConnected()) {
                    rcspOp.watch.setOtaInProgress(false);
                    rcspOp.mainHandler.post(() -> callback.onError(RcspOpImpl.ERR_DEVICE_NOT_CONNECTED, "Device is not connected."));
                    return;
                }
                sent += read;
                final int progress = (int) (sent * 100 / total);
                if (progress != lastProgress) {
                    lastProgress = progress;
                    rcspOp.mainHandler.post(() -> callback.onProgress(progress));
                }
            }
        } catch (IOException e) {
            rcspOp.watch.setOtaInProgress(false);
            rcspOp.mainHandler.post(() -> callback.onError(ERR_FILE, e.getMessage()));
            return;
        }
        rcspOp.watch.updateFirmware(versionCode, versionName);
        rcspOp.watch.setOtaInProgress(false);
        rcspOp.mainHandler.post(callback::onStop);
    }
}
