/*
 * Holds one blood-oxygen saturation reading for a user at a start time, on top of the user, watch
 * and sync fields of HealthData.
 */
package com.mivira.sdk.bean.health;

/**
 * One blood oxygen reading (saturation, %) from the watch, at startTime.
 */
public class BloodOxygenData extends HealthData {
    /**
     * The saturation percentage, stored as given with no range check.
     */
    private int bloodOxygen;

    public BloodOxygenData(long cid, long startTime, int bloodOxygen) {
        super(cid, startTime);
        this.bloodOxygen = bloodOxygen;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    @Override
    public String toString() {
        return "BloodOxygenData{cid=" + getCid() + ", startTime=" + getStartTime() + ", bloodOxygen=" + bloodOxygen + '}';
    }
}
