// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): a marker on a map, as its options say.
package com.amap.api.maps.model;

public final class Marker {
    private final MarkerOptions options;
    private final Runnable remover;

    /** remover takes the marker off its map. */
    public Marker(MarkerOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void remove() {
        remover.run();
    }
}
