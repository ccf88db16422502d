// Stand-in for the vendor SDK's Bluetooth event callback: scan, connection and profile events; every method is an empty hook.
package com.jieli.bluetooth_connect.interfaces.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth_connect.bean.ble.BleScanMessage;

/** Connection and profile states use android.bluetooth.BluetoothProfile.STATE_* values. */
public abstract class BluetoothEventCallback {

    public BluetoothEventCallback() {
    }

    public void onAdapterStatus(boolean enabled) {
    }

    /** A scan started (isStart true) or stopped. */
    public void onDiscoveryStatus(boolean isBle, boolean isStart) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onConnectionStateChanged(BluetoothDevice device, int status) {
    }

    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    public void onSppStatus(BluetoothDevice device, int status) {
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    /** android.bluetooth.BluetoothDevice.BOND_* values. */
    public void onBondStatus(BluetoothDevice device, int status) {
    }
}
