/*
 * Binds the installed watch face page, a count line above a RecyclerView, so the fragment can set
 * the count text and attach an adapter without looking views up itself. Both bind and inflate end
 * in the private constructor, which resolves each view once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_installed_watch_face (written by hand: the build has no view-binding generator). */
public final class FragmentInstalledWatchFaceBinding implements ViewBinding {
    private final View rootView;
    public final TextView countText;
    public final RecyclerView recyclerView;

    private FragmentInstalledWatchFaceBinding(View rootView) {
        this.rootView = rootView;
        this.countText = rootView.findViewById(R.id.countText);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentInstalledWatchFaceBinding bind(View rootView) {
        return new FragmentInstalledWatchFaceBinding(rootView);
    }

    public static FragmentInstalledWatchFaceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed to inflate though attach is false, so the root gets layout params that
        // fit parent; it joins parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_installed_watch_face, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentInstalledWatchFaceBinding(root);
    }
}
