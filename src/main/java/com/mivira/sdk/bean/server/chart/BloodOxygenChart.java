package com.mivira.sdk.bean.server.chart;

import java.util.List;

/**
 * The server's blood-oxygen chart: one item per bucket (highest and lowest saturation, 0 when
 * there is no reading) and, over the range, the lowest, highest and average saturation.
 */
public class BloodOxygenChart {
    private List<HealthChartItem> bloodOxygenCharts;
    private int minBloodOxygenValue;
    private int maxBloodOxygenValue;
    private int avgBloodOxygenValue;

    public List<HealthChartItem> getBloodOxygenCharts() {
        return bloodOxygenCharts;
    }

    public int getMinBloodOxygenValue() {
        return minBloodOxygenValue;
    }

    public int getMaxBloodOxygenValue() {
        return maxBloodOxygenValue;
    }

    public int getAvgBloodOxygenValue() {
        return avgBloodOxygenValue;
    }

    @Override
    public String toString() {
        return "BloodOxygenChart{bloodOxygenCharts=" + bloodOxygenCharts + ", minBloodOxygenValue=" + minBloodOxygenValue
                + ", maxBloodOxygenValue=" + maxBloodOxygenValue + ", avgBloodOxygenValue=" + avgBloodOxygenValue + '}';
    }
}
