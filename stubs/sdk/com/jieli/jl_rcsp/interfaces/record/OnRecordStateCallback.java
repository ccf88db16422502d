// Stand-in for the vendor SDK's voice-recording state callback.
package com.jieli.jl_rcsp.interfaces.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.RecordState;

public interface OnRecordStateCallback {
    void onStateChange(BluetoothDevice device, RecordState state);
}
