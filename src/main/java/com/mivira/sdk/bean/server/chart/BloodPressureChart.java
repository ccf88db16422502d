package com.mivira.sdk.bean.server.chart;

import java.util.List;

/**
 * The server's blood-pressure chart: one item per bucket (average low, high and pulse, 0 when
 * there is no reading) and the average low and high pressure over the range.
 */
public class BloodPressureChart {
    private List<BloodPressureChartItem> bloodPressureCharts;
    private int avgLowPressureValue;
    private int avgHighPressureValue;

    public List<BloodPressureChartItem> getBloodPressureCharts() {
        return bloodPressureCharts;
    }

    public int getAvgLowPressureValue() {
        return avgLowPressureValue;
    }

    public int getAvgHighPressureValue() {
        return avgHighPressureValue;
    }

    @Override
    public String toString() {
        return "BloodPressureChart{bloodPressureCharts=" + bloodPressureCharts + ", avgLowPressureValue=" + avgLowPressureValue
                + ", avgHighPressureValue=" + avgHighPressureValue + '}';
    }
}
