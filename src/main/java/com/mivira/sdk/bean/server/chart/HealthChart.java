package com.mivira.sdk.bean.server.chart;

import java.util.List;

/**
 * The server's heart-rate chart: one item per bucket and, over the range, the highest, lowest and
 * average heart rate.
 */
public class HealthChart {
    private List<HealthChartItem> healthCharts;
    private int totalMaxValue;
    private int totalMinValue;
    private int totalAvgValue;

    public List<HealthChartItem> getHealthCharts() {
        return healthCharts;
    }

    public int getTotalMaxValue() {
        return totalMaxValue;
    }

    public int getTotalMinValue() {
        return totalMinValue;
    }

    public int getTotalAvgValue() {
        return totalAvgValue;
    }

    @Override
    public String toString() {
        return "HealthChart{healthCharts=" + healthCharts + ", totalMaxValue=" + totalMaxValue
                + ", totalMinValue=" + totalMinValue + ", totalAvgValue=" + totalAvgValue + '}';
    }
}
