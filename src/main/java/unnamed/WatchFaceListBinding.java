/*
 * Wraps an inflated watch_face_list view and finds its title bar, tab strip, memory text and page
 * pager once, at construction, so callers reach them as fields. Either inflate or bind creates it,
 * and getRoot returns the top view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout watch_face_list (written by hand: the build has no view-binding generator). */
public final class WatchFaceListBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleLayout;
    public final TabLayout tabLayout;
    public final TextView tvMemory;
    public final ViewPager2 vpWatchList;

    private WatchFaceListBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so it gets its own nested binding over the view
        // found by id.
        this.titleLayout = TitleBarBinding.bind(rootView.findViewById(R.id.titleLayout));
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.tvMemory = rootView.findViewById(R.id.tvMemory);
        this.vpWatchList = rootView.findViewById(R.id.vpWatchList);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static WatchFaceListBinding bind(View rootView) {
        return new WatchFaceListBinding(rootView);
    }

    public static WatchFaceListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated against parent for its layout params but not attached to it. It is
        // added only when attachToParent is set, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.watch_face_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WatchFaceListBinding(root);
    }
}
