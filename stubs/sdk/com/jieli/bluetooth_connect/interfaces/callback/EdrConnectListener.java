// Stand-in for the vendor SDK's classic-Bluetooth (EDR) connect listener: told when the watch's
// classic link comes up.
package com.jieli.bluetooth_connect.interfaces.callback;

import android.bluetooth.BluetoothDevice;

public interface EdrConnectListener {
    /** The classic-Bluetooth side of a device connected; device is its classic address. */
    void onConnectEdr(BluetoothDevice device);
}
