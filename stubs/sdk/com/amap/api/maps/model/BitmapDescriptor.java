// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): a marker's look, here a dot of one hue.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Colour hue in degrees (0 red, 210 azure). */
    public float getHue() {
        return hue;
    }
}
