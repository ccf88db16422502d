// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): a polyline on a map, as its options say.
package com.amap.api.maps.model;

public final class Polyline {
    private final PolylineOptions options;
    private final Runnable remover;

    /** remover takes the polyline off its map. */
    public Polyline(PolylineOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        remover.run();
    }
}
