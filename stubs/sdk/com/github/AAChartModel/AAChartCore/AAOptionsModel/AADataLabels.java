// Stand-in for the AAChartCore data label options.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AADataLabels {
    public String shape;

    public AADataLabels shape(String prop) {
        shape = prop;
        return this;
    }
}
