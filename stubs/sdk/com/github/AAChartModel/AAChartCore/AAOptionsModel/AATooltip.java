// Stand-in for the AAChartCore tooltip options.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AATooltip {
    public Boolean shared;
    public String formatter;
    public String valueSuffix;
    public Boolean useHTML;

    public AATooltip shared(Boolean prop) {
        shared = prop;
        return this;
    }

    public AATooltip formatter(String prop) {
        formatter = prop;
        return this;
    }

    public AATooltip useHTML(Boolean prop) {
        useHTML = prop;
        return this;
    }

    public AATooltip valueSuffix(String prop) {
        valueSuffix = prop;
        return this;
    }
}
