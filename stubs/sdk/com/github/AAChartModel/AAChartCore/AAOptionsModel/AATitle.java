// Stand-in for the AAChartCore title options.
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AATitle {
    public String text;

    public AATitle text(String prop) {
        text = prop;
        return this;
    }
}
