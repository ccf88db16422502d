// Stand-in for the vendor SDK's health operations: workouts, live sport data and the health
// settings of the simulated watch.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.RealTimeSportsData;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo;

public class HealthOpImpl {
    /** Sub-code of "no workout is running". */
    public static final int SUB_CODE_NOT_IN_SPORTS = 0x2000;

    private final RcspOpImpl rcspOp;

    public HealthOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public BluetoothDevice getConnectedDevice() {
        return rcspOp.getConnectedDevice();
    }

    /** Starts a workout of sportType on the watch. */
    public void startSports(BluetoothDevice device, int sportType, OnOperationCallback<Boolean> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.postFailed(callback, error.getCode(), error.getMessage());
        } else if (!rcspOp.watch.startSports(sportType)) {
            rcspOp.postFailed(callback, RcspOpImpl.ERR_OPERATION_FAILED, "A workout is already running.");
        } else {
            rcspOp.postSuccess(callback, true);
        }
    }

    /** Stops the running workout; the watch stores its record file. */
    public void stopSports(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.postFailed(callback, error.getCode(), error.getMessage());
        } else if (!rcspOp.watch.stopSports()) {
            failNotInSports(callback);
        } else {
            rcspOp.postSuccess(callback, true);
        }
    }

    /** Reads the figures of the running workout. */
    public void readRealTimeSportsData(BluetoothDevice device, OnOperationCallback<RealTimeSportsData> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.postFailed(callback, error.getCode(), error.getMessage());
            return;
        }
        RealTimeSportsData data = rcspOp.watch.readRealTimeSportsData();
        if (data == null) {
            failNotInSports(callback);
        } else {
            rcspOp.postSuccess(callback, data);
        }
    }

    private void failNotInSports(OnOperationCallback<?> callback) {
        if (callback != null) {
            rcspOp.mainHandler.post(() -> callback.onFailed(
                    new BaseError(RcspOpImpl.ERR_OPERATION_FAILED, SUB_CODE_NOT_IN_SPORTS, "No workout is running.")));
        }
    }

    /** Reads the health-monitoring settings (a copy the app may edit). */
    public void readHealthSettingInfo(BluetoothDevice device, OnOperationCallback<HealthSettingInfo> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.postFailed(callback, error.getCode(), error.getMessage());
        } else {
            rcspOp.postSuccess(callback, rcspOp.watch.getHealthSettingInfo());
        }
    }

    /** Writes the parts of the settings that are set; the result is the watch's settings after. */
    public void configHealthSettingInfo(BluetoothDevice device, HealthSettingInfo info, OnOperationCallback<HealthSettingInfo> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error != null) {
            rcspOp.postFailed(callback, error.getCode(), error.getMessage());
            return;
        }
        rcspOp.watch.setHealthSettingInfo(info);
        rcspOp.postSuccess(callback, rcspOp.watch.getHealthSettingInfo());
    }
}
