// Stand-in for the vendor SDK's RTC operations: the alarms of the simulated watch.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd;
import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.AlarmListInfo;

import java.util.List;

/** Alarm ringing and stopping arrive through OnRcspEventListener.onAlarmNotify/onAlarmStop. */
public class RTCOpImpl {
    /** Alarms the watch holds at most. */
    public static final int MAX_ALARMS = 5;

    private final RcspOpImpl rcspOp;

    public RTCOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    private boolean failIfNotConnected(BluetoothDevice device, OnOperationCallback<?> callback) {
        BaseError error = rcspOp.checkDevice(device);
        if (error == null) return false;
        rcspOp.postFailed(callback, error.getCode(), error.getMessage());
        return true;
    }

    public void readAlarmList(BluetoothDevice device, OnOperationCallback<AlarmListInfo> callback) {
        if (failIfNotConnected(device, callback)) return;
        rcspOp.postSuccess(callback, new AlarmListInfo(rcspOp.watch.getAlarms()));
    }

    /** Adds the alarm (a new index is given) or replaces the one with its index. */
    public void addOrModifyAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<AlarmBean> callback) {
        if (failIfNotConnected(device, callback)) return;
        boolean exists = false;
        for (AlarmBean bean : rcspOp.watch.getAlarms()) {
            if (bean.getIndex() == alarm.getIndex()) exists = true;
        }
        if (!exists && rcspOp.watch.getAlarms().size() >= MAX_ALARMS) {
            rcspOp.postFailed(callback, RcspOpImpl.ERR_OPERATION_FAILED, "At most " + MAX_ALARMS + " alarms.");
            return;
        }
        rcspOp.postSuccess(callback, rcspOp.watch.saveAlarm(alarm));
    }

    public void deleteAlarm(BluetoothDevice device, AlarmBean alarm, OnOperationCallback<Boolean> callback) {
        if (failIfNotConnected(device, callback)) return;
        if (rcspOp.watch.deleteAlarm(alarm.getIndex())) {
            rcspOp.postSuccess(callback, true);
        } else {
            rcspOp.postFailed(callback, RcspOpImpl.ERR_OPERATION_FAILED, "No alarm " + alarm.getIndex());
        }
    }

    /** The names of the watch's own bells; a bell's index in the list is its cluster. */
    public void readAlarmDefaultBellList(BluetoothDevice device, OnOperationCallback<List<String>> callback) {
        if (failIfNotConnected(device, callback)) return;
        rcspOp.postSuccess(callback, rcspOp.watch.getDefaultBells());
    }

    public void readAlarmBellArg(BluetoothDevice device, int index, OnOperationCallback<AlarmExpandCmd.BellArg> callback) {
        if (failIfNotConnected(device, callback)) return;
        rcspOp.postSuccess(callback, rcspOp.watch.getBellArg(index));
    }

    public void setAlarmBellArg(BluetoothDevice device, AlarmExpandCmd.BellArg arg, OnOperationCallback<Boolean> callback) {
        if (failIfNotConnected(device, callback)) return;
        rcspOp.watch.setBellArg(arg);
        rcspOp.postSuccess(callback, true);
    }

    /** Stops the ringing alarm; the callback may be null. */
    public void stopAlarmBell(BluetoothDevice device, OnOperationCallback<Boolean> callback) {
        if (failIfNotConnected(device, callback)) return;
        if (rcspOp.watch.stopAlarmBell()) {
            rcspOp.postSuccess(callback, true);
        } else {
            rcspOp.postFailed(callback, RcspOpImpl.ERR_OPERATION_FAILED, "No alarm is ringing.");
        }
    }
}
