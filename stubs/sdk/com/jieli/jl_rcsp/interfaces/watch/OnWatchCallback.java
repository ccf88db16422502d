// Stand-in for the vendor SDK's watch callback: RCSP link events plus the watch file system; empty hooks.
package com.jieli.jl_rcsp.interfaces.watch;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback;
import com.jieli.jl_rcsp.model.device.BatteryInfo;

public abstract class OnWatchCallback extends OnRcspCallback {

    public OnWatchCallback() {
    }

    /** 0 = the watch file system is ready. */
    public void onWatchSystemInit(int status) {
    }

    public void onDevicePower(BluetoothDevice device, BatteryInfo info) {
    }

    public void onWatchSystemException(BluetoothDevice device, int type) {
    }

    /** The path of the face now shown on the watch. */
    public void onCurrentWatchInfo(BluetoothDevice device, String fatFilePath) {
    }
}
