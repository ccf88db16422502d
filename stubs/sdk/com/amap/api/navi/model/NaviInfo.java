// Stand-in for AMap's navigation SDK (see AMapNavi): the guidance at one point of the route.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int iconType, curStepRetainDistance, pathRetainDistance;
    private final String nextRoadName;

    public NaviInfo(int iconType, int curStepRetainDistance, int pathRetainDistance, String nextRoadName) {
        this.iconType = iconType;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.nextRoadName = nextRoadName;
    }

    /** AMap's icon types: 2 left, 3 right, 9 straight on. */
    public int getIconType() {
        return iconType;
    }

    public int getCurStepRetainDistance() {
        return curStepRetainDistance;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }
}
