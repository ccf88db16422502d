// Stand-in for AMap's location SDK (see AMapLocationClient): a latitude and longitude in degrees.
package com.amap.api.location;

public class DPoint {
    private double latitude;
    private double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "DPoint{" + latitude + ", " + longitude + "}";
    }
}
