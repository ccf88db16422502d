// Stand-in for AMap's search SDK (com.amap.api:search), whose searches go to AMap's servers, which
// no run or test may reach. It searches the places it holds (put in with addPlace, as an operator
// loads a map's places): those whose name holds the keyword, and with a bound only those within
// its radius, nearest first. The answer comes on the main looper with AMap's success code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);
    }

    public static class Query {
        final String keyword;

        public Query(String query, String ctgr, String city) {
            keyword = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private static final List<PoiItemV2> PLACES = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) {
        this.query = query;
    }

    public static synchronized void addPlace(PoiItemV2 place) {
        PLACES.add(place);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItemV2> found = new ArrayList<>();
        synchronized (PoiSearchV2.class) {
            for (PoiItemV2 p : PLACES) {
                if (p.getTitle().toLowerCase(Locale.ROOT).contains(query.keyword)
                        && (bound == null || distance(p.getLatLonPoint(), bound.center) <= bound.radius)) found.add(p);
            }
        }
        if (bound != null) found.sort(Comparator.comparingDouble(p -> distance(p.getLatLonPoint(), bound.center)));
        OnPoiSearchListener l = listener;
        if (l != null) main.post(() -> l.onPoiSearched(new PoiResultV2(found), 1000));
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] result = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), result);
        return result[0];
    }
}
