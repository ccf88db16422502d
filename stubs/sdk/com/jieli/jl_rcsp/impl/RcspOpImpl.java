// Stand-in for the vendor SDK's RCSP operation base: the command link to the simulated watch,
// its callbacks and its device info.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.model.RecordState;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.health.HealthData;
import com.jieli.jl_rcsp.model.response.TargetInfoResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * RCSP operations over the link to the simulated watch. Callbacks run on the main looper. Apps
 * extend it (or hold one) as their watch manager; the operation classes take it in their
 * constructors.
 */
public class RcspOpImpl {
    public static final int ERR_DEVICE_NOT_CONNECTED = 0x3001;
    public static final int ERR_COMMAND_REFUSED = 0x3002;
    public static final int ERR_OPERATION_FAILED = 0x3003;

    protected final SimulatedWatch watch = SimulatedWatch.getInstance();
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnRcspCallback> rcspCallbacks = new CopyOnWriteArrayList<>();
    private final List<OnRcspEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<RecordStateSink> recordSinks = new CopyOnWriteArrayList<>();

    /** Receives voice-recording states; used by RecordOpImpl. */
    interface RecordStateSink {
        void onRecordState(BluetoothDevice device, RecordState state);
    }

    private final SimulatedWatch.Listener watchListener = new SimulatedWatch.Listener() {
        @Override
        public void onConnectionChanged(BluetoothDevice device, boolean connected) {
            for (OnRcspCallback callback : rcspCallbacks) {
                callback.onConnectStateChange(device, connected ? OnRcspCallback.CONNECTION_OK : OnRcspCallback.CONNECTION_DISCONNECT);
            }
            if (connected) {
                for (OnRcspCallback callback : rcspCallbacks) {
                    callback.onRcspInit(device, true);
                }
            }
            onLinkChanged(device, connected);
        }

        @Override
        public void onWatchCommand(BluetoothDevice device, CommandBase cmd) {
            for (OnRcspCallback callback : rcspCallbacks) {
                callback.onRcspCommand(device, cmd);
            }
        }

        @Override
        public void onBattery(BluetoothDevice device, BatteryInfo info) {
            for (OnRcspEventListener listener : eventListeners) {
                listener.onBatteryChange(device, info);
            }
            onBatteryChanged(device, info);
        }

        @Override
        public void onHealthData(BluetoothDevice device, HealthData data) {
            for (OnRcspEventListener listener : eventListeners) {
                listener.onHealthDataChange(device, data);
            }
        }

        @Override
        public void onSportsState(BluetoothDevice device, int state) {
            for (OnRcspEventListener listener : eventListeners) {
                listener.onSportsState(device, state);
            }
        }

        @Override
        public void onRecordState(BluetoothDevice device, RecordState state) {
            for (RecordStateSink sink : recordSinks) {
                sink.onRecordState(device, state);
            }
        }

        @Override
        public void onAlarm(BluetoothDevice device, AlarmBean alarm, boolean ringing) {
            for (OnRcspEventListener listener : eventListeners) {
                if (ringing) {
                    listener.onAlarmNotify(device, alarm);
                } else {
                    listener.onAlarmStop(device, alarm);
                }
            }
        }

        @Override
        public void onCurrentFace(BluetoothDevice device, String path) {
            onCurrentFaceChanged(device, path);
        }
    };

    public RcspOpImpl() {
        watch.addListener(watchListener);
    }

    /** Hooks for subclasses: the link came up or went down, the battery or the face changed. */
    protected void onLinkChanged(BluetoothDevice device, boolean connected) {
    }

    protected void onBatteryChanged(BluetoothDevice device, BatteryInfo info) {
    }

    protected void onCurrentFaceChanged(BluetoothDevice device, String path) {
    }

    /** The watch while connected, else null. */
    public BluetoothDevice getConnectedDevice() {
        return watch.isConnected() ? watch.getDevice() : null;
    }

    /** The device info of a connected watch, else null. */
    public TargetInfoResponse getDeviceInfo(BluetoothDevice device) {
        if (!watch.isConnected() || !watch.isWatch(device)) return null;
        return watch.getTargetInfo();
    }

    public void registerOnRcspCallback(OnRcspCallback callback) {
        if (callback != null && !rcspCallbacks.contains(callback)) rcspCallbacks.add(callback);
    }

    public void unregisterOnRcspCallback(OnRcspCallback callback) {
        rcspCallbacks.remove(callback);
    }

    public void registerOnRcspEventListener(OnRcspEventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) eventListeners.add(listener);
    }

    public void unregisterOnRcspEventListener(OnRcspEventListener listener) {
        eventListeners.remove(listener);
    }

    void addRecordStateSink(RecordStateSink sink) {
        if (sink != null && !recordSinks.contains(sink)) recordSinks.add(sink);
    }

    void removeRecordStateSink(RecordStateSink sink) {
        recordSinks.remove(sink);
    }

    /**
     * Sends a command to the watch. The callback gets the command back with the watch's status;
     * answers the watch sends afterwards arrive through OnRcspCallback.onRcspCommand.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendRcspCommand(CommandBase cmd, RcspCommandCallback callback) {
        final BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            if (callback != null) {
                mainHandler.post(() -> callback.onErrCode(null, new BaseError(ERR_DEVICE_NOT_CONNECTED, "Device is not connected.")));
            }
            return;
        }
        if (cmd == null) {
            if (callback != null) {
                mainHandler.post(() -> callback.onErrCode(device, new BaseError(ERR_COMMAND_REFUSED, "Command is null.")));
            }
            return;
        }
        // Unlike the real SDK, which sends the command over the Bluetooth link to the device, this
        // stub hands it straight to the in-memory SimulatedWatch and has the answered command at
        // once.
        final CommandBase answered = watch.handleCommand(cmd);
        if (callback == null) return;
        mainHandler.post(() -> {
            if (answered.getStatus() == 0) {
                callback.onCommandResponse(device, answered);
            } else {
                callback.onErrCode(device, new BaseError(ERR_COMMAND_REFUSED, answered.getStatus(), "The watch refused " + answered.getName()));
            }
        });
    }

    /** Answers a command the watch started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendCommandResponse(BluetoothDevice device, CommandBase cmd, RcspCommandCallback callback) {
        if (!watch.isConnected() || !watch.isWatch(device)) {
            if (callback != null) {
                mainHandler.post(() -> callback.onErrCode(device, new BaseError(ERR_DEVICE_NOT_CONNECTED, "Device is not connected.")));
            }
            return;
        }
        watch.handleResponse(cmd);
        if (callback != null) {
            mainHandler.post(() -> callback.onCommandResponse(device, cmd));
        }
    }

    /** The watch is connected and its file system is ready. */
    public boolean isWatchSystemOk() {
        return watch.isSystemInit();
    }

    /** A firmware or module update is being sent to the watch. */
    public boolean isOtaInProgress() {
        return watch.isOtaInProgress();
    }

    protected <T> void postSuccess(com.jieli.jl_rcsp.interfaces.OnOperationCallback<T> callback, T result) {
        if (callback != null) mainHandler.post(() -> callback.onSuccess(result));
    }

    protected void postFailed(com.jieli.jl_rcsp.interfaces.OnOperationCallback<?> callback, int code, String message) {
        if (callback != null) mainHandler.post(() -> callback.onFailed(new BaseError(code, message)));
    }

    /** Null when connected to this watch, else the error to report. */
    protected BaseError checkDevice(BluetoothDevice device) {
        if (!watch.isConnected()) return new BaseError(ERR_DEVICE_NOT_CONNECTED, "Device is not connected.");
        if (!watch.isWatch(device)) return new BaseError(ERR_DEVICE_NOT_CONNECTED, "Unknown device " + device);
        return null;
    }
}
