// Stand-in for the vendor SDK's watch event listener; every method is an empty hook.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.device.AlarmBean;
import com.jieli.jl_rcsp.model.device.BatteryInfo;
import com.jieli.jl_rcsp.model.device.health.HealthData;

public abstract class OnRcspEventListener {

    public OnRcspEventListener() {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo info) {
    }

    public void onHealthDataChange(BluetoothDevice device, HealthData data) {
    }

    /** 0 = stopped, 1 = running, 2 = paused. */
    public void onSportsState(BluetoothDevice device, int state) {
    }

    /** An alarm of the watch starts ringing. */
    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarm) {
    }

    /** A ringing alarm stopped. */
    public void onAlarmStop(BluetoothDevice device, AlarmBean alarm) {
    }
}
