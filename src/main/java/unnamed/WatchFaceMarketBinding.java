/*
 * Wraps an inflated watch_face_market view and finds its two recycler views, one for categories
 * and one for faces, at construction. Inflate builds the view from the layout, and bind wraps one
 * that is already inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout watch_face_market (written by hand: the build has no view-binding generator). */
public final class WatchFaceMarketBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView categoryRecycler;
    public final RecyclerView watchFaceRecycler;

    private WatchFaceMarketBinding(View rootView) {
        this.rootView = rootView;
        this.categoryRecycler = rootView.findViewById(R.id.categoryRecycler);
        this.watchFaceRecycler = rootView.findViewById(R.id.watchFaceRecycler);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WatchFaceMarketBinding bind(View rootView) {
        return new WatchFaceMarketBinding(rootView);
    }

    public static WatchFaceMarketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent for its layout params but not attached to it. It is
        // added only when attachToParent is set, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.watch_face_market, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WatchFaceMarketBinding(root);
    }
}
