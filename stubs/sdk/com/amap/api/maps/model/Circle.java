// Stand-in for AMap's map SDK (see com.amap.api.maps.MapView): a circle on a map, as its options say.
package com.amap.api.maps.model;

public final class Circle {
    private final CircleOptions options;
    private final Runnable remover;

    /** remover takes the circle off its map. */
    public Circle(CircleOptions options, Runnable remover) {
        this.options = options;
        this.remover = remover;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public void remove() {
        remover.run();
    }
}
