// Stand-in for the vendor SDK's battery state of the watch.
package com.jieli.jl_rcsp.model.device;

public class BatteryInfo {
    private final int battery;
    private final boolean charging;

    public BatteryInfo(int battery, boolean charging) {
        this.battery = battery;
        this.charging = charging;
    }

    /** Percentage 0..100. */
    public int getBattery() {
        return battery;
    }

    public boolean isCharging() {
        return charging;
    }

    @Override
    public String toString() {
        return "BatteryInfo{battery=" + battery + ", charging=" + charging + "}";
    }
}
