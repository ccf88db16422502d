/*
 * Holds a step total (steps, distance, calories) against a single HealthData time, with no end
 * time or source, and all values are set through setters after construction.
 */
package com.mivira.sdk.bean.health.step;

import com.mivira.sdk.bean.health.HealthData;

import unnamed.DateFormatter;

public class StepStatData extends HealthData {
    private int caloric;
    private int distance;
    private int step;

    public StepStatData(long uid, long time) {
        super(uid, time);
    }

    public int getCaloric() {
        return this.caloric;
    }

    public int getDistance() {
        return this.distance;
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

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        // The one timestamp printed as time is the base class's start time, formatted through
        // DateFormatter.
        return "StepData{cid=" + getCid() + ", sn=" + getSn() + ", time=" + DateFormatter.formatTime(getStartTime()) + ", step=" + this.step + ", distance=" + this.distance + ", caloric=" + this.caloric + ", sync=" + isSync() + '}';
    }
}
