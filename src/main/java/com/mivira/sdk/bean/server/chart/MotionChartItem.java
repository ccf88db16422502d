package com.mivira.sdk.bean.server.chart;

/**
 * One bucket of the server's step chart: its time, its steps and the average steps per day inside
 * it.
 */
public class MotionChartItem {
    private String time;
    private int value;
    private int avgValue;

    public String getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getAvgValue() {
        return avgValue;
    }

    @Override
    public String toString() {
        return "MotionChartItem{time='" + time + "', value=" + value + ", avgValue=" + avgValue + '}';
    }
}
