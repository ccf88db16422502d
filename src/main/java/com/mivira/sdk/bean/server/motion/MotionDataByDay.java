/*
 * Holds one day's motion totals (steps, distance, calories) under a day label. generate builds an
 * entry for a calendar day with only the label filled, so every total stays zero until the setters
 * run.
 */
package com.mivira.sdk.bean.server.motion;

import java.util.Calendar;

import unnamed.DateFormatter;

public class MotionDataByDay {
    private double calories;
    private String dataDay;
    private int distance;
    private int step;

    /**
     * Formats the calendar's time with the pattern MM/dd, so a calendar on March 5 yields "03/05".
     * The year is dropped, so the same day in different years gives equal labels.
     */
    public static MotionDataByDay generate(Calendar calendar) {
        MotionDataByDay motionDataByDay = new MotionDataByDay();
        motionDataByDay.dataDay = DateFormatter.getDateFormat("MM/dd").format(calendar.getTime());
        return motionDataByDay;
    }

    public double getCalories() {
        return this.calories;
    }

    public String getDataDay() {
        return this.dataDay;
    }

    public int getDistance() {
        return this.distance;
    }

    public int getStep() {
        return this.step;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDataDay(String dataDay) {
        this.dataDay = dataDay;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "MotionDataByDay{step=" + this.step + ", distance=" + this.distance + ", calories=" + this.calories + ", dataDay='" + this.dataDay + '\'' + '}';
    }
}
