// Stand-in for the AAChartCore plot options: the options shared by all series.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAPlotOptions {
    public AASeries series = new AASeries();
}
