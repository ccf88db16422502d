// Stand-in for AMap's search SDK (see PoiSearchV2): a named place.
package com.amap.api.services.core;

public class PoiItemV2 {
    private final String poiId, title, snippet;
    private final LatLonPoint point;

    public PoiItemV2(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    @Override
    public String toString() {
        return title;
    }
}
