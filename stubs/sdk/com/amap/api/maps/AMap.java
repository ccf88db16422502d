// Stand-in for AMap's map SDK (see MapView): the map of one view, holding its camera (target and
// zoom, Web Mercator with 256-pixel tiles), its markers, circles and lines, and its click listener.
package com.amap.api.maps;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    /** Places on the map are never tapped here: the stand-in holds none. */
    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    static final float MIN_ZOOM = 3f, MAX_ZOOM = 19f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    /** Markers, circles and lines in the order they were added (drawn in that order). */
    final List<Object> overlays = new ArrayList<>();
    LatLng target = new LatLng(39.909, 116.397);
    float zoom = 10f;
    int padding;
    /** A box to fit once the view has a size. */
    CameraUpdate pendingFit;
    OnMapClickListener mapClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> remove(marker[0]));
        return add(marker[0]);
    }

    public Circle addCircle(CircleOptions options) {
        Circle[] circle = new Circle[1];
        circle[0] = new Circle(options, () -> remove(circle[0]));
        return add(circle[0]);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] line = new Polyline[1];
        line[0] = new Polyline(options, () -> remove(line[0]));
        return add(line[0]);
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        if (update.bounds != null) {
            pendingFit = update;
            view.fitPending();
        } else if (update.target != null) {
            pendingFit = null;
            target = update.target;
            zoom = clampZoom(update.zoom);
        }
        view.invalidate();
    }

    /** Pixels kept free around the map's content; the plain drawing keeps the target centred. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Fits the box: the largest zoom at which it spans the view less the padding on each edge. */
    void fit(LatLngBounds bounds, int padding, int width, int height) {
        double[] sw = MapView.world(bounds.southwest, 0), ne = MapView.world(bounds.northeast, 0);
        double fitX = Math.max(1, width - 2.0 * padding) / (ne[0] - sw[0]);
        double fitY = Math.max(1, height - 2.0 * padding) / (sw[1] - ne[1]);
        double scale = Math.min(fitX, fitY);
        zoom = clampZoom(Double.isInfinite(scale) || Double.isNaN(scale) ? MAX_ZOOM : (float) (Math.log(scale) / Math.log(2)));
        target = MapView.latLng((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 0);
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    private void remove(Object overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }
}
