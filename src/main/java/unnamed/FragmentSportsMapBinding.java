/*
 * Binds the sports map page, which holds one AMap TextureMapView; inflate is the only factory, and
 * the constructor resolves the map view once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;

/** View binding of layout fragment_sports_map (written by hand: the build has no view-binding generator). */
public final class FragmentSportsMapBinding implements ViewBinding {
    private final View rootView;
    public final TextureMapView mapView;

    private FragmentSportsMapBinding(View rootView) {
        this.rootView = rootView;
        // mapView is the sole child field, so every map operation goes through this one reference
        // found under R.id.mapView.
        this.mapView = rootView.findViewById(R.id.mapView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSportsMapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sports_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSportsMapBinding(root);
    }
}
