// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): the default marker in a hue; a
// picture's marker is a dot in the hue of the picture's centre.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;
    public static final float HUE_GREEN = 120f;
    public static final float HUE_AZURE = 210f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        float[] hsv = new float[3];
        Color.colorToHSV(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2), hsv);
        return new BitmapDescriptor(hsv[0]);
    }
}
