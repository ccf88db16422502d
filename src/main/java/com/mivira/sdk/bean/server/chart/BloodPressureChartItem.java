package com.mivira.sdk.bean.server.chart;

/**
 * One bucket of the server's blood-pressure chart: its time and the low and high pressure and the
 * pulse (mmHg, bpm; 0 when there is no reading).
 */
public class BloodPressureChartItem {
    private String time;
    private int lowPressureValue;
    private int highPressureValue;
    private int pulseValue;

    public BloodPressureChartItem(String time, int lowPressureValue, int highPressureValue, int pulseValue) {
        this.time = time;
        this.lowPressureValue = lowPressureValue;
        this.highPressureValue = highPressureValue;
        this.pulseValue = pulseValue;
    }

    public String getTime() {
        return time;
    }

    public int getLowPressureValue() {
        return lowPressureValue;
    }

    public int getHighPressureValue() {
        return highPressureValue;
    }

    @Override
    public String toString() {
        return "BloodPressureChartItem{time=" + time + ", low=" + lowPressureValue + ", high=" + highPressureValue
                + ", pulse=" + pulseValue + '}';
    }
}
