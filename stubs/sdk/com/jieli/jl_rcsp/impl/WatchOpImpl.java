// Stand-in for the vendor SDK's watch operation class: the simulated watch's file system
// (faces, backgrounds, free space), its power and face events, and pushed weather.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.command.watch.PushInfoDataToDeviceCmd;
import com.jieli.jl_rcsp.model.device.BatteryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Watch operations; OnWatchCallbacks also get every OnRcspCallback event. */
public class WatchOpImpl extends RcspOpImpl {
    /** FatFs code "the physical drive cannot work": the watch file system is not ready. */
    public static final int ERR_SYSTEM_NOT_READY = 3;
    /** FatFs code "could not find the file". */
    public static final int ERR_NO_FILE = 4;
    /** FatFs code "access denied". */
    public static final int ERR_DENIED = 7;

    private final List<OnWatchCallback> watchCallbacks = new CopyOnWriteArrayList<>();

    public WatchOpImpl() {
    }

    public void registerOnWatchCallback(OnWatchCallback callback) {
        if (callback == null || watchCallbacks.contains(callback)) return;
        watchCallbacks.add(callback);
        registerOnRcspCallback(callback);
    }

    public void unregisterOnWatchCallback(OnWatchCallback callback) {
        watchCallbacks.remove(callback);
        unregisterOnRcspCallback((OnRcspCallback) callback);
    }

    @Override
    protected void onLinkChanged(BluetoothDevice device, boolean connected) {
        if (!connected) return;
        for (OnWatchCallback callback : watchCallbacks) {
            callback.onWatchSystemInit(watch.isSystemInit() ? 0 : ERR_SYSTEM_NOT_READY);
        }
        BatteryInfo battery = watch.getBatteryInfo();
        String face = watch.getCurrentFacePath();
        for (OnWatchCallback callback : watchCallbacks) {
            callback.onDevicePower(device, battery);
            callback.onCurrentWatchInfo(device, face);
        }
    }

    @Override
    protected void onBatteryChanged(BluetoothDevice device, BatteryInfo info) {
        for (OnWatchCallback callback : watchCallbacks) {
            callback.onDevicePower(device, info);
        }
    }

    @Override
    protected void onCurrentFaceChanged(BluetoothDevice device, String path) {
        for (OnWatchCallback callback : watchCallbacks) {
            callback.onCurrentWatchInfo(device, path);
        }
    }

    private boolean failIfNotReady(OnWatchOpCallback<?> callback) {
        if (watch.isSystemInit()) return false;
        fail(callback, ERR_SYSTEM_NOT_READY, "Watch system is not ready.");
        return true;
    }

    private <T> void succeed(OnWatchOpCallback<T> callback, T result) {
        if (callback != null) mainHandler.post(() -> callback.onSuccess(result));
    }

    private void fail(OnWatchOpCallback<?> callback, int code, String message) {
        if (callback != null) mainHandler.post(() -> callback.onFailed(new BaseError(code, message)));
    }

    /** Restores (formats) the watch file system; the watch then reports it ready. */
    public void restoreWatchSystem(OnWatchOpCallback<Boolean> callback) {
        if (!watch.restoreFileSystem()) {
            fail(callback, ERR_DEVICE_NOT_CONNECTED, "Device is not connected.");
            return;
        }
        succeed(callback, true);
        mainHandler.post(() -> {
            for (OnWatchCallback watchCallback : watchCallbacks) watchCallback.onWatchSystemInit(0);
        });
    }

    /** The face files on the watch. */
    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        if (failIfNotReady(callback)) return;
        succeed(callback, watch.listFaces());
    }

    /** "version,uuid" of a face file. */
    public void getWatchMessage(String fatPath, OnWatchOpCallback<String> callback) {
        if (failIfNotReady(callback)) return;
        String message = watch.getFaceMessage(fatPath);
        if (message == null) {
            fail(callback, ERR_NO_FILE, "No file " + fatPath);
        } else {
            succeed(callback, message);
        }
    }

    /** The custom background path of a face, or the text "null". */
    public void getCustomWatchBgInfo(String fatPath, OnWatchOpCallback<String> callback) {
        if (failIfNotReady(callback)) return;
        String background = watch.getCustomBackground(fatPath);
        if (background == null) {
            fail(callback, ERR_NO_FILE, "No file " + fatPath);
        } else {
            succeed(callback, background);
        }
    }

    /** Free bytes of the watch file system. */
    public void getWatchSysLeftSize(OnWatchOpCallback<Long> callback) {
        if (failIfNotReady(callback)) return;
        succeed(callback, watch.getFreeSpace());
    }

    /** Shows a stored face; the result is the face file. */
    public void setCurrentWatchInfo(String fatPath, OnWatchOpCallback<FatFile> callback) {
        if (failIfNotReady(callback)) return;
        if (!watch.setCurrentFace(fatPath)) {
            fail(callback, ERR_NO_FILE, "No file " + fatPath);
            return;
        }
        for (FatFile file : watch.listFaces()) {
            if (file.getPath().equalsIgnoreCase(fatPath)) {
                succeed(callback, file);
                return;
            }
        }
    }

    /** Copies a face (or custom background) file from the phone to the watch; the result is its watch path. */
    public void createWatchFile(String localPath, OnWatchOpCallback<String> callback) {
        if (failIfNotReady(callback)) return;
        File file = new File(localPath);
        if (!file.isFile()) {
            fail(callback, ERR_NO_FILE, "No file " + localPath);
            return;
        }
        String[] header = faceHeader(file);
        String path = watch.installFace(file.getName(), (int) file.length(), header[0], header[1]);
        if (path == null) {
            fail(callback, ERR_DENIED, "Not enough space on the watch.");
        } else {
            succeed(callback, path);
        }
    }

    /**
     * A face file starts with a line "version,uuid" (the watch shows them as the face's message);
     * a file without one (a background picture) gives nulls.
     */
    private static String[] faceHeader(File file) {
        byte[] head = new byte[128];
        int read;
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            read = Math.max(0, in.read(head));
        } catch (java.io.IOException e) {
            read = 0;
        }
        String text = new String(head, 0, read, java.nio.charset.StandardCharsets.ISO_8859_1);
        int end = text.indexOf('\n');
        String[] parts = end < 0 ? new String[0] : text.substring(0, end).split(",");
        if (parts.length != 2 || parts[1].trim().isEmpty()) return new String[]{null, null};
        return new String[]{parts[0].trim(), parts[1].trim()};
    }

    /** Deletes a face file; the face on show cannot be deleted. */
    public void deleteWatchFile(String fatPath, OnWatchOpCallback<Boolean> callback) {
        if (failIfNotReady(callback)) return;
        if (watch.deleteFace(fatPath)) {
            succeed(callback, true);
        } else {
            fail(callback, ERR_DENIED, "Cannot delete " + fatPath);
        }
    }

    /** Pushes today's weather to the watch. */
    public void pushWeather(PushInfoDataToDeviceCmd.Weather weather, OnWatchOpCallback<Boolean> callback) {
        if (!watch.isConnected()) {
            fail(callback, ERR_DEVICE_NOT_CONNECTED, "Device is not connected.");
            return;
        }
        watch.setWeather(weather);
        succeed(callback, true);
    }
}
