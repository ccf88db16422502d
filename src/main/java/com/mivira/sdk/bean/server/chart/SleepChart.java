package com.mivira.sdk.bean.server.chart;

import java.util.List;

/**
 * The server's sleep chart: one item per night (or per month) and, over the whole range, the
 * shortest, longest and average night (seconds of deep plus light sleep).
 */
public class SleepChart {
    private List<SleepChartItem> sleepCharts;
    private long minSleepValue;
    private long maxSleepValue;
    private long avgSleepValue;

    public List<SleepChartItem> getSleepCharts() {
        return sleepCharts;
    }

    public void setSleepCharts(List<SleepChartItem> sleepCharts) {
        this.sleepCharts = sleepCharts;
    }

    public long getMinSleepValue() {
        return minSleepValue;
    }

    public long getMaxSleepValue() {
        return maxSleepValue;
    }

    public long getAvgSleepValue() {
        return avgSleepValue;
    }

    @Override
    public String toString() {
        return "SleepChart{sleepCharts=" + sleepCharts + ", minSleepValue=" + minSleepValue
                + ", maxSleepValue=" + maxSleepValue + ", avgSleepValue=" + avgSleepValue + '}';
    }
}
