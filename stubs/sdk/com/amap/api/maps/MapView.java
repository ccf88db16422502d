// Stand-in for AMap's map SDK (com.amap.api:navi-3dmap), whose map engine is Android-only native code
// that does not load under Robolectric. This view holds its AMap (camera, markers, circles, lines)
// and draws them simply on a plain ground: no tiles, no roads. A tap hands the tapped point to the
// map's click listener, a drag moves the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.Locale;

/**
 * Projects every overlay through world() relative to the camera target's world pixel, so the
 * target sits at the view's centre at the map's zoom. A box fit asked for before layout waits in
 * the map until onSizeChanged gives a non-zero size. Touches record the centre at finger-down,
 * move the target by the finger offset once it passes 8 dp, and otherwise hand the tapped point to
 * the click listener on release.
 */
public class MapView extends View {
    private static final String KEY_CAMERA = "amap_camera";
    private static final double EARTH_CIRCUMFERENCE_METRES = 2 * Math.PI * 6378137;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY;
    private double[] downCentre;
    private boolean dragged;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public AMap getMap() {
        return map;
    }

    /** Takes back the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
        }
    }

    /**
     * Empty in this stub, so the view draws the same whether paused or resumed, unlike AMap's
     * view, whose map rendering is tied to these lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(KEY_CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    /** Web Mercator pixel of a point at a zoom (the world is 256 * 2^zoom pixels wide). */
    static double[] world(LatLng point, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, point.latitude))));
        return new double[]{(point.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    static LatLng latLng(double x, double y, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / size))), x / size * 360 - 180);
    }

    private float[] toScreen(LatLng point) {
        double[] p = world(point, map.zoom), c = world(map.target, map.zoom);
        return new float[]{(float) (p[0] - c[0] + getWidth() / 2.0), (float) (p[1] - c[1] + getHeight() / 2.0)};
    }

    private LatLng fromScreen(float x, float y, double[] centre) {
        return latLng(centre[0] + x - getWidth() / 2.0, centre[1] + y - getHeight() / 2.0, map.zoom);
    }

    private double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * EARTH_CIRCUMFERENCE_METRES / (256 * Math.pow(2, map.zoom));
    }

    void fitPending() {
        CameraUpdate fit = map.pendingFit;
        if (fit == null || getWidth() == 0 || getHeight() == 0) return;
        map.pendingFit = null;
        map.fit(fit.bounds, fit.padding, getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPending();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE6EEDD);
        float density = getResources().getDisplayMetrics().density;
        for (Object overlay : map.overlays) {
            if (overlay instanceof Circle) {
                CircleOptions o = ((Circle) overlay).getOptions();
                if (o.getCenter() == null) continue;
                float[] c = toScreen(o.getCenter());
                float r = (float) (o.getRadius() / metresPerPixel(o.getCenter().latitude));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(o.getFillColor());
                canvas.drawCircle(c[0], c[1], r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(o.getStrokeWidth());
                paint.setColor(o.getStrokeColor());
                canvas.drawCircle(c[0], c[1], r, paint);
            } else if (overlay instanceof Polyline) {
                PolylineOptions o = ((Polyline) overlay).getOptions();
                Path path = new Path();
                for (LatLng point : o.getPoints()) {
                    float[] p = toScreen(point);
                    if (path.isEmpty()) path.moveTo(p[0], p[1]);
                    else path.lineTo(p[0], p[1]);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(o.getWidth());
                paint.setColor(o.getColor());
                canvas.drawPath(path, paint);
            } else if (overlay instanceof Marker) {
                MarkerOptions o = ((Marker) overlay).getOptions();
                if (o.getPosition() == null) continue;
                float[] p = toScreen(o.getPosition());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[]{o.getIcon().getHue(), 0.9f, 0.9f}));
                canvas.drawCircle(p[0], p[1], 8 * density, paint);
                if (o.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(o.getTitle(), p[0] + 10 * density, p[1], paint);
                }
            }
        }
        if (map.getUiSettings().scaleControlsEnabled) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            double metres = metresPerPixel(map.target.latitude) * 100 * density;
            canvas.drawText(String.format(Locale.ROOT, "%.0f m", metres), 8 * density, getHeight() - 8 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.getUiSettings().gesturesEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCentre = world(map.target, map.zoom);
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX, dy = event.getY() - downY;
                dragged |= Math.hypot(dx, dy) > 8 * getResources().getDisplayMetrics().density;
                if (dragged) {
                    map.target = latLng(downCentre[0] - dx, downCentre[1] - dy, map.zoom);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY(), downCentre));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
