// Stand-in for AMap's navigation SDK (com.amap.api:navi-3dmap), whose routing is AMap's servers and
// native engine. A route is the straight line from start to end (its length on the sphere); GPS
// guidance reads the phone's GPS fix from Android's location manager every second and reports at
// each new one the
// metres left and the turn toward the end: the bearing to the end against the bearing of the last
// move (more than 30 degrees off is a left or right turn). Within 20 m of the end it has arrived.
// Listeners are called on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AMapNavi {
    private static final int ICON_LEFT = 2, ICON_RIGHT = 3, ICON_STRAIGHT = 9;
    private static final float ARRIVED_METRES = 20;
    private static AMapNavi instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final Runnable poll = this::poll;
    private AMapNaviPath path;
    private Location lastFix;
    private boolean guiding;

    private AMapNavi(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One per application (a test's new application gets a new one). */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new AMapNavi(context.getApplicationContext());
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from.get(0), to.get(0));
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to) {
        float[] d = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), d);
        path = new AMapNaviPath(Arrays.asList(from, to), Math.round(d[0]));
        main.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onCalculateRouteSuccess(new int[]{1});
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** False without a route or without a location permission. */
    public boolean startNavi(int naviType) {
        if (path == null) return false;
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        guiding = true;
        lastFix = null;
        main.removeCallbacks(poll);
        main.post(poll);
        return true;
    }

    public void stopNavi() {
        guiding = false;
        main.removeCallbacks(poll);
    }

    private void poll() {
        if (!guiding) return;
        Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (fix != null && (lastFix == null || fix.getLatitude() != lastFix.getLatitude() || fix.getLongitude() != lastFix.getLongitude())) {
            onFix(fix);
        }
        if (guiding) main.postDelayed(poll, 1000);
    }

    private void onFix(Location fix) {
        NaviLatLng end = path.getEndPoint();
        float[] toEnd = new float[2];
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), end.getLatitude(), end.getLongitude(), toEnd);
        if (toEnd[0] <= ARRIVED_METRES) {
            stopNavi();
            for (AMapNaviListener l : new ArrayList<>(listeners)) l.onArriveDestination();
            return;
        }
        int icon = ICON_STRAIGHT;
        if (lastFix != null && lastFix.distanceTo(fix) > 0) {
            float turn = (toEnd[1] - lastFix.bearingTo(fix) + 540) % 360 - 180;
            icon = turn > 30 ? ICON_RIGHT : turn < -30 ? ICON_LEFT : ICON_STRAIGHT;
        }
        lastFix = fix;
        int left = Math.round(toEnd[0]);
        NaviInfo info = new NaviInfo(icon, left, left, "");
        for (AMapNaviListener l : new ArrayList<>(listeners)) l.onNaviInfoUpdate(info);
    }
}
