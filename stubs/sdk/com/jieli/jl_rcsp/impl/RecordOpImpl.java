// Stand-in for the vendor SDK's record operations: voice recordings started on the simulated
// watch.
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.record.OnRecordStateCallback;
import com.jieli.jl_rcsp.model.RecordState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordOpImpl {
    private final RcspOpImpl rcspOp;
    private final List<OnRecordStateCallback> callbacks = new CopyOnWriteArrayList<>();
    private final RcspOpImpl.RecordStateSink sink = this::dispatch;

    public RecordOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
        rcspOp.addRecordStateSink(sink);
    }

    public RcspOpImpl getRcspOp() {
        return rcspOp;
    }

    public void addOnRecordStateCallback(OnRecordStateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeOnRecordStateCallback(OnRecordStateCallback callback) {
        callbacks.remove(callback);
    }

    private void dispatch(BluetoothDevice device, RecordState state) {
        for (OnRecordStateCallback callback : callbacks) {
            callback.onStateChange(device, state);
        }
    }

    /** Stops delivering record states. */
    public void release() {
        rcspOp.removeRecordStateSink(sink);
        callbacks.clear();
    }
}
