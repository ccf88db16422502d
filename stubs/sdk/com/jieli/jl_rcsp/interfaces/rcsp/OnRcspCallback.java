// Stand-in for the vendor SDK's RCSP link callback; every method is an empty hook.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.CommandBase;

public abstract class OnRcspCallback {
    /** Connection states passed to onConnectStateChange. */
    public static final int CONNECTION_DISCONNECT = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_FAILED = 2;
    public static final int CONNECTION_CONNECTING = 3;

    public OnRcspCallback() {
    }

    /** The RCSP link is ready (true) or failed to start (false). */
    public void onRcspInit(BluetoothDevice device, boolean isInit) {
    }

    /** One of the CONNECTION_* states. */
    public void onConnectStateChange(BluetoothDevice device, int state) {
    }

    /** A command started by the watch. */
    public void onRcspCommand(BluetoothDevice device, CommandBase cmd) {
    }

    /** A data command started by the watch. */
    public void onRcspDataCmd(BluetoothDevice device, CommandBase cmd) {
    }

    /** Raw bytes received from the watch. */
    public void onPutDataToDataHandler(BluetoothDevice device, byte[] data) {
    }
}
