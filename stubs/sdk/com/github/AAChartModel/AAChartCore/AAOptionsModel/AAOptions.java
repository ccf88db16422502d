// Stand-in for the AAChartCore chart options: the model they were made from and the tooltip and
// plot options callers adjust before drawing.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;

public class AAOptions {
    public AAYAxis[] yAxisArray;
    public AAChartModel chartModel;
    public AATooltip tooltip = new AATooltip();
    public AAPlotOptions plotOptions = new AAPlotOptions();

    public AAOptions(AAChartModel chartModel) {
        this.chartModel = chartModel;
        if (chartModel != null && chartModel.tooltipValueSuffix != null) {
            tooltip.valueSuffix = chartModel.tooltipValueSuffix;
        }
    }

    public AAOptions yAxisArray(AAYAxis[] prop) {
        yAxisArray = prop;
        return this;
    }

    public AAOptions tooltip(AATooltip prop) {
        tooltip = prop;
        return this;
    }
}
