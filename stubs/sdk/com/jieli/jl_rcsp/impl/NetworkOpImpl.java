// Stand-in for the vendor SDK's network-module operations: sends a module firmware file to the
// simulated watch.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.network.OnNetworkOTACallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.network.OTAParam;
import com.jieli.jl_rcsp.util.WatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetworkOpImpl {
    public static final int ERR_FILE = 1;
    public static final int ERR_BUSY = 2;
    /** Bytes per transferred block. */
    private static final int BLOCK = 4096;

    private final RcspOpImpl rcspOp;
    private volatile boolean cancelled;

    public NetworkOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    /**
     * Reads the file block by block as the transfer; reports start, progress 0..100 and stop. The
     * module version becomes the file name without its extension.
     */
    public void startNetworkOTA(BluetoothDevice device, OTAParam param, OnNetworkOTACallback callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.mainHandler.post(() -> callback.onError(error.getCode(), error.getMessage()));
            return;
        }
        File file = param == null || param.getFilePath() == null ? null : new File(param.getFilePath());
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
        Thread thread = new Thread(() -> transfer(file, callback), "NetworkOTA");
        thread.setDaemon(true);
        thread.start();
    }

    /** Cancels a running transfer. */
    public void cancelNetworkOTA() {
        cancelled = true;
    }

    private void transfer(File file, OnNetworkOTACallback callback) {
        long total = file.length();
        long sent = 0;
        int lastProgress = -1;
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[BLOCK];
            int read;
            // The real SDK transfers the firmware to the device over its Bluetooth link. In this
            // stub each block is only read from the file and counted toward the progress figure,
            // and no data is sent anywhere.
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
        String name = WatchFileUtil.getFileName(file.getPath());
        int dot = name.lastIndexOf('.');
        rcspOp.watch.updateNetworkModule(dot > 0 ? name.substring(0, dot) : name);
        rcspOp.watch.setOtaInProgress(false);
        rcspOp.mainHandler.post(callback::onStop);
    }
}
