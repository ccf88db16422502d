// Stand-in for the AAChartCore chart model: keeps the settings it is given and turns them into
// chart options.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

/**
 * Fields start null here, while AAChartCore's model constructor fills in defaults such as a line
 * chart with legend and tooltip on.
 */
public class AAChartModel {
    public Number yAxisMin;
    public Number yAxisMax;
    public String chartType;
    public String stacking;
    public Boolean legendEnabled;
    public Integer xAxisTickInterval;
    public Number markerRadius;
    public String[] categories;
    public String tooltipValueSuffix;
    public Object[] colorsTheme;
    public String markerSymbolStyle;
    public Boolean touchEventEnabled;
    public Object[] series;
    public Boolean dataLabelsEnabled;
    public Boolean tooltipEnabled;

    public AAChartModel chartType(String prop) {
        chartType = prop;
        return this;
    }

    public AAChartModel stacking(String prop) {
        stacking = prop;
        return this;
    }

    public AAChartModel legendEnabled(Boolean prop) {
        legendEnabled = prop;
        return this;
    }

    public AAChartModel xAxisTickInterval(Integer prop) {
        xAxisTickInterval = prop;
        return this;
    }

    public AAChartModel markerRadius(Number prop) {
        markerRadius = prop;
        return this;
    }

    public AAChartModel categories(String[] prop) {
        categories = prop;
        return this;
    }

    public AAChartModel tooltipValueSuffix(String prop) {
        tooltipValueSuffix = prop;
        return this;
    }

    public AAChartModel colorsTheme(Object[] prop) {
        colorsTheme = prop;
        return this;
    }

    public AAChartModel markerSymbolStyle(String prop) {
        markerSymbolStyle = prop;
        return this;
    }

    public AAChartModel touchEventEnabled(Boolean prop) {
        touchEventEnabled = prop;
        return this;
    }

    public AAChartModel series(Object[] prop) {
        series = prop;
        return this;
    }

    public AAChartModel dataLabelsEnabled(Boolean prop) {
        dataLabelsEnabled = prop;
        return this;
    }

    public AAChartModel tooltipEnabled(Boolean prop) {
        tooltipEnabled = prop;
        return this;
    }

    /** The options that draw this model: the model itself plus default tooltip and plot options. */
    public AAOptions aa_toAAOptions() {
        // Only wraps the model; AAChartCore builds full chart, axis and series options from it.
        return new AAOptions(this);
    }

    public AAChartModel yAxisMin(Number prop) {
        yAxisMin = prop;
        return this;
    }

    public AAChartModel yAxisMax(Number prop) {
        yAxisMax = prop;
        return this;
    }
}
