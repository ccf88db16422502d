// Stand-in for the vendor SDK's health-data push: one measurement of one kind.
package com.jieli.jl_rcsp.model.device.health;

public class HealthData {
    public static final int TYPE_HEART_RATE = 0;
    public static final int TYPE_BLOOD_OXYGEN = 1;
    public static final int TYPE_STEP = 2;
    public static final int TYPE_BLOOD_PRESSURE = 3;

    private final int type;
    private final int[] values;
    private final long time;

    public HealthData(int type, int[] values, long time) {
        this.type = type;
        this.values = values;
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public int[] getValues() {
        return values;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "HealthData{type=" + type + ", values=" + java.util.Arrays.toString(values) + ", time=" + time + "}";
    }
}
