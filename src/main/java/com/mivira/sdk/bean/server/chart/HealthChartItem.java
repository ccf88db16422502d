package com.mivira.sdk.bean.server.chart;

/**
 * One bucket of the server's heart-rate chart: its time and the highest and lowest heart rate
 * (0 when there is no reading).
 */
public class HealthChartItem {
    private String time;
    private int maxValue;
    private int minValue;

    public HealthChartItem() {
    }

    public HealthChartItem(String time, int maxValue, int minValue) {
        this.time = time;
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    public String getTime() {
        return time;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    @Override
    public String toString() {
        return "HealthChartItem{time='" + time + "', maxValue=" + maxValue + ", minValue=" + minValue + '}';
    }
}
