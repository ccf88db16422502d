// Stand-in for AMap's map SDK (see MapView): the map's controls. The plain map has no zoom buttons;
// the scale is drawn in a corner when on, and taps and drags move nothing when gestures are off.
package com.amap.api.maps;

public final class UiSettings {
    boolean scaleControlsEnabled;
    boolean gesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }
}
