package com.mivira.sdk.bean.server.chart;

import java.util.List;

/**
 * The server's step chart: one item per bucket (hour, day or month) and the range's total steps
 * and average steps.
 */
public class MotionChart {
    private List<MotionChartItem> motionCharts;
    private long totalStep;
    private long avgStep;

    public List<MotionChartItem> getMotionCharts() {
        return motionCharts;
    }

    public long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }

    public long getAvgStep() {
        return avgStep;
    }

    public void setAvgStep(long avgStep) {
        this.avgStep = avgStep;
    }

    @Override
    public String toString() {
        return "MotionChart{motionCharts=" + motionCharts + ", totalStep=" + totalStep + ", avgStep=" + avgStep + '}';
    }
}
