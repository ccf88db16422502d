// Stand-in for AMap's navigation SDK (see AMapNavi): a route, the points it runs through.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coords;
    private final int length;

    public AMapNaviPath(List<NaviLatLng> coords, int length) {
        this.coords = coords;
        this.length = length;
    }

    public List<NaviLatLng> getCoordList() {
        return coords;
    }

    /** Metres. */
    public int getAllLength() {
        return length;
    }

    public NaviLatLng getEndPoint() {
        return coords.get(coords.size() - 1);
    }
}
