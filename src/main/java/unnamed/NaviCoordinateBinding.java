/*
 * Looks up each view of navi_coordinate once by id and keeps it in a final field. The navigation
 * page reaches its map, buttons, address fields and two lists through these fields. bind wraps a
 * view already inflated; inflate creates the layout first and then wraps it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.amap.api.maps.MapView;

/** View binding of layout navi_coordinate (written by hand: the build has no view-binding generator). */
public final class NaviCoordinateBinding implements ViewBinding {
    private final View rootView;
    public final MapView mapView;
    public final View backBtn;
    public final View startNaviBtn;
    public final View clearAllBtn;
    public final View clearSrcBtn;
    public final EditText srcEt;
    public final EditText destEt;
    public final View poiListLayout;
    public final RecyclerView poiRecycler;
    public final RecyclerView typeRecycler;

    private NaviCoordinateBinding(View rootView) {
        this.rootView = rootView;
        // findViewById is generic, so each assignment casts to the field's type; a view of another
        // type under that id would throw ClassCastException, and a missing id leaves the field
        // null.
        this.mapView = rootView.findViewById(R.id.mapView);
        this.backBtn = rootView.findViewById(R.id.backBtn);
        this.startNaviBtn = rootView.findViewById(R.id.startNaviBtn);
        this.clearAllBtn = rootView.findViewById(R.id.clearAllBtn);
        this.clearSrcBtn = rootView.findViewById(R.id.clearSrcBtn);
        this.srcEt = rootView.findViewById(R.id.srcEt);
        this.destEt = rootView.findViewById(R.id.destEt);
        this.poiListLayout = rootView.findViewById(R.id.poiListLayout);
        this.poiRecycler = rootView.findViewById(R.id.poiRecycler);
        this.typeRecycler = rootView.findViewById(R.id.typeRecycler);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NaviCoordinateBinding bind(View rootView) {
        return new NaviCoordinateBinding(rootView);
    }

    public static NaviCoordinateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the root afterwards, so the binding's root is the layout
        // itself rather than the parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.navi_coordinate, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return new NaviCoordinateBinding(root);
    }
}
