// Stand-in for the vendor SDK's heart-rate monitoring setting: on/off, mode 0 normal, 1 real-time.
package com.jieli.jl_rcsp.model.device.health;

public class HeartRateMeasure {
    private boolean enable;
    private byte mode;

    public HeartRateMeasure() {
    }

    public HeartRateMeasure(boolean enable, byte mode) {
        this.enable = enable;
        this.mode = mode;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public HeartRateMeasure copy() {
        return new HeartRateMeasure(enable, mode);
    }

    @Override
    public String toString() {
        return "HeartRateMeasure{enable=" + enable + ", mode=" + mode + "}";
    }
}
