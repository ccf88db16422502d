// Stand-in for the AAChartCore hover event: which point of the chart the finger is over.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

public class AAMoveOverEventMessageModel {
    public String name;
    public Object x;
    public Object y;
    public String category;
    public Integer index;
}
