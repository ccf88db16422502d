package com.mivira.sdk.bean.sport;

import com.jieli.jl_rcsp.model.RealTimeSportsData;

/**
 * The live figures of a running workout as the sport screen shows them.
 */
public class RunningRealData {
    private int step;
    private int distance;
    private float kcal;
    private int duration;

    /**
     * The watch's figures: its distance in kilometres becomes metres, e.g. 1.534 gives 1534.
     */
    public static RunningRealData adapt(RealTimeSportsData data) {
        RunningRealData realData = new RunningRealData();
        realData.step = data.getStep();
        realData.distance = Math.round(data.getDistance() * 1000);
        realData.kcal = data.getCalorie();
        realData.duration = data.getDuration();
        return realData;
    }

    public int getStep() {
        return step;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    public float getKcal() {
        return kcal;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "RunningRealData{step=" + step + ", distance=" + distance + ", kcal=" + kcal + ", duration=" + duration + '}';
    }
}
