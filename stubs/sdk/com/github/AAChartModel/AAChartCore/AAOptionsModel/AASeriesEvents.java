// Stand-in for the AAChartCore series event handlers (script source kept as given).
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AASeriesEvents {
    public String legendItemClick;

    public AASeriesEvents legendItemClick(String prop) {
        legendItemClick = prop;
        return this;
    }
}
