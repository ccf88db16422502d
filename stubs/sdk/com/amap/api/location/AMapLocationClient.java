// Stand-in for AMap's location SDK (com.amap.api:location), whose client reaches AMap's servers from
// its own threads, which no run or test may do. This client reads Android's location manager
// instead: GPS first when the option asks for it, else the first enabled provider, one fix every
// interval, delivered on the main looper. Without a permission or an enabled provider the listener
// gets a failed location (non-zero error code).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener platformListener = this::deliver;

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The stand-in sends nothing off the phone, so there is no consent to hand on. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        String provider = pickProvider();
        if (provider == null) {
            fail(ERROR_NO_PROVIDER);
            return;
        }
        try {
            locationManager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) deliver(last);
        } catch (SecurityException e) {
            fail(ERROR_NO_PERMISSION);
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(platformListener);
    }

    private String pickProvider() {
        if (locationManager == null) return null;
        List<String> enabled = locationManager.getProviders(true);
        if (option.isGpsFirst() && enabled.contains(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        for (String provider : enabled) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) return provider;
        }
        return null;
    }

    private void deliver(Location location) {
        if (listener != null) listener.onLocationChanged(new AMapLocation(location));
    }

    private void fail(int errorCode) {
        mainHandler.post(() -> {
            if (listener != null) listener.onLocationChanged(new AMapLocation("", errorCode));
        });
    }
}
