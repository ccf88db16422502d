// Stand-in for the AAChartCore options shared by all series.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AASeries {
    public AASeriesEvents events;
}
