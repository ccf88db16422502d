// Stand-in for the vendor SDK's firmware OTA of the watch: sends a firmware file to the simulated
// watch, which then reports the new firmware version, or the watch's resource files, after which it
// leaves its resource-update mode.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.network.OnNetworkOTACallback;
import com.jieli.jl_rcsp.interfaces.network.OnResourceOTACallback;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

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
        File file = filePath == null ? null : new File(filePath);
        if (!begin(device, file == null ? null : List.of(file), callback)) return;
        run(() -> {
            if (!send(file, callback)) return;
            rcspOp.watch.updateFirmware(versionCode, versionName);
            rcspOp.watch.setOtaInProgress(false);
            rcspOp.mainHandler.post(callback::onStop);
        });
    }

    /**
     * Sends the resource files one after another, each announced with onFileStart and its progress
     * 0..100; the watch keeps them and, after the last, leaves its resource-update mode.
     */
    public void startResourceOTA(BluetoothDevice device, List<String> filePaths, OnResourceOTACallback callback) {
        List<File> files = filePaths == null || filePaths.isEmpty() ? null : filePaths.stream().map(File::new).toList();
        if (!begin(device, files, callback)) return;
        run(() -> {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                int index = i + 1;
                rcspOp.mainHandler.post(() -> callback.onFileStart(index, files.size(), file.getName()));
                if (!send(file, callback)) return;
                rcspOp.watch.installResource(file.getName(), file.length());
            }
            rcspOp.watch.resourcesUpdated();
            rcspOp.watch.setOtaInProgress(false);
            rcspOp.mainHandler.post(callback::onStop);
        });
    }

    /** Checks the watch and the files and marks the watch busy; false (after onError) when it cannot start. */
    private boolean begin(BluetoothDevice device, List<File> files, OnNetworkOTACallback callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.mainHandler.post(() -> callback.onError(error.getCode(), error.getMessage()));
            return false;
        }
        if (files == null || files.stream().anyMatch(f -> !f.isFile() || f.length() == 0)) {
            rcspOp.mainHandler.post(() -> callback.onError(ERR_FILE, "Firmware file not found."));
            return false;
        }
        synchronized (rcspOp.watch) {
            if (rcspOp.watch.isOtaInProgress()) {
                rcspOp.mainHandler.post(() -> callback.onError(ERR_BUSY, "An update is already running."));
                return false;
            }
            rcspOp.watch.setOtaInProgress(true);
        }
        cancelled = false;
        rcspOp.mainHandler.post(callback::onStart);
        return true;
    }

    private void run(Runnable transfer) {
        Thread thread = new Thread(transfer, "FirmwareOTA");
        thread.setDaemon(true);
        thread.start();
    }

    /** Cancels a running transfer. */
    public void cancelFirmwareOTA() {
        cancelled = true;
    }

    /** Sends one file block by block; false when it stopped (cancel, disconnect, read error), after telling the callback. */
    private boolean send(File file, OnNetworkOTACallback callback) {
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
                    return false;
                }
                if (!rcspOp.watch.isConnected()) {
                    rcspOp.watch.setOtaInProgress(false);
                    rcspOp.mainHandler.post(() -> callback.onError(RcspOpImpl.ERR_DEVICE_NOT_CONNECTED, "Device is not connected."));
                    return false;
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
            return false;
        }
        return true;
    }
}
