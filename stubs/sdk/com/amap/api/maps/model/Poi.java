// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): a named place on the map.
package com.amap.api.maps.model;

public final class Poi {
    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    @Override
    public String toString() {
        return "Poi{" + name + ", " + coordinate + "}";
    }
}
