// Stand-in for the AAChartCore y-axis options.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAYAxis {
    public AATitle title;
    public Number min;
    public Number max;
    public Number tickInterval;

    public AAYAxis title(AATitle prop) {
        title = prop;
        return this;
    }

    public AAYAxis min(Number prop) {
        min = prop;
        return this;
    }

    public AAYAxis max(Number prop) {
        max = prop;
        return this;
    }

    public AAYAxis tickInterval(Number prop) {
        tickInterval = prop;
        return this;
    }
}
