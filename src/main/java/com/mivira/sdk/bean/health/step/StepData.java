/*
 * Holds one step reading on top of the shared HealthData base: step count, distance, calories, a
 * source code and an end time, each filled through setters after construction. The uid and time
 * passed to the constructor go straight to HealthData, whose start time toString prints next to
 * endTime.
 */
package com.mivira.sdk.bean.health.step;

import com.mivira.sdk.bean.health.HealthData;

import unnamed.DateFormatter;

public class StepData extends HealthData {
    private int caloric;
    private int distance;
    private long endTime;
    private int source;
    private int step;

    public StepData(long uid, long time) {
        super(uid, time);
    }

    public int getCaloric() {
        return this.caloric;
    }

    public int getDistance() {
        return this.distance;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getSource() {
        return this.source;
    }

    public int getStep() {
        return this.step;
    }

    public void setCaloric(int caloric) {
        this.caloric = caloric;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        // Both timestamps go through DateFormatter.formatTime, while cid, sn and sync come from
        // the HealthData base.
        return "StepData{cid=" + getCid() + ", sn=" + getSn() + ", source=" + this.source + ", startTime=" + DateFormatter.formatTime(getStartTime()) + ", endTime=" + DateFormatter.formatTime(getEndTime()) + ", step=" + this.step + ", distance=" + this.distance + ", caloric=" + this.caloric + ", sync=" + isSync() + '}';
    }
}
