package com.mivira.sdk.bean.health;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * One blood pressure reading from the watch, in mmHg. One row per user, watch and start time: a
 * reading stored again for the same time replaces the earlier one.
 */
@Entity(tableName = "blood_pressure_data", indices = {@Index(value = {"cid", "sn", "startTime"}, unique = true)})
public class BloodPressureData extends HealthData {
    private int lowPressure;
    private int highPressure;
    private int pulse;

    public BloodPressureData(long cid, long startTime, int lowPressure, int highPressure, int pulse) {
        super(cid, startTime);
        this.lowPressure = lowPressure;
        this.highPressure = highPressure;
        this.pulse = pulse;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public void setLowPressure(int lowPressure) {
        this.lowPressure = lowPressure;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getPulse() {
        return pulse;
    }

    public void setPulse(int pulse) {
        this.pulse = pulse;
    }

    @Override
    public String toString() {
        return "BloodPressureData{cid=" + getCid() + ", sn=" + getSn() + ", startTime=" + getStartTime()
                + ", lowPressure=" + lowPressure + ", highPressure=" + highPressure + ", pulse=" + pulse
                + ", sync=" + isSync() + "}";
    }
}
