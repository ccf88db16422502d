// Stand-in for the vendor SDK's classic-Bluetooth (EDR) manager: no radio; the simulated watch's
// classic side comes up together with its BLE link, and the listener hears of it then.
package com.jieli.bluetooth_connect.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth_connect.interfaces.callback.EdrConnectListener;
import com.jieli.bluetooth_connect.util.BluetoothUtil;
import com.jieli.jl_rcsp.impl.SimulatedWatch;

public class EdrManager {
    private final SimulatedWatch watch;
    private EdrConnectListener edrConnectListener;

    EdrManager(SimulatedWatch watch) {
        this.watch = watch;
        watch.addListener(new SimulatedWatch.Listener() {
            @Override
            public void onConnectionChanged(BluetoothDevice device, boolean connected) {
                if (connected) notifyEdrConnected();
            }
        });
    }

    public void setEdrConnectListener(EdrConnectListener listener) {
        edrConnectListener = listener;
    }

    private void notifyEdrConnected() {
        EdrConnectListener listener = edrConnectListener;
        if (listener == null) return;
        BluetoothDevice edrDevice = BluetoothUtil.getRemoteDevice(null, watch.getEdrAddress());
        if (edrDevice != null) listener.onConnectEdr(edrDevice);
    }
}
