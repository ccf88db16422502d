// Stand-in for AMap's geofence type (com.amap.api:location): a round fence, centre and radius.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public class GeoFence {
    private DPoint center;
    private float radius;

    public DPoint getCenter() {
        return center;
    }

    public void setCenter(DPoint center) {
        this.center = center;
    }

    /** Metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
