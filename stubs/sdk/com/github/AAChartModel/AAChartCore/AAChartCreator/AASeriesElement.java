// Stand-in for the AAChartCore series: a named data array, as the chart model is given it.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels;

public class AASeriesElement {
    public String color;
    public String name;
    public Object[] data;
    public AADataLabels dataLabels;
    public Number borderRadius;
    public Number borderWidth;

    public AASeriesElement name(String prop) {
        name = prop;
        return this;
    }

    public AASeriesElement data(Object[] prop) {
        data = prop;
        return this;
    }

    public AASeriesElement dataLabels(AADataLabels prop) {
        dataLabels = prop;
        return this;
    }

    public AASeriesElement borderRadius(Number prop) {
        borderRadius = prop;
        return this;
    }

    public AASeriesElement color(String prop) {
        color = prop;
        return this;
    }

    public AASeriesElement borderWidth(Number prop) {
        borderWidth = prop;
        return this;
    }
}
