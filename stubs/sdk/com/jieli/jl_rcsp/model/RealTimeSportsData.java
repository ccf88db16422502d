// Stand-in for the vendor SDK's live workout figures read from the watch.
package com.jieli.jl_rcsp.model;

public class RealTimeSportsData {
    private int step;
    private float distance;
    private int calorie;
    private int heartRate;
    private int duration;
    private int speed;
    private int pace;

    public RealTimeSportsData() {
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /** Distance in kilometres. */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /** Seconds since the workout started. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Speed in 0.01 km/h. */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Pace in seconds per kilometre. */
    public int getPace() {
        return pace;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    @Override
    public String toString() {
        return "RealTimeSportsData{step=" + step + ", distance=" + distance + ", calorie=" + calorie
                + ", heartRate=" + heartRate + ", duration=" + duration + ", speed=" + speed + ", pace=" + pace + "}";
    }
}
