/*
 * Binds the preview page: a ViewPager2 plus back and delete buttons. There are three ways in: bind
 * wraps a tree, the one-argument inflate builds a detached tree, and the three-argument inflate
 * builds one and can attach it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

/** View binding of layout fragment_preview (written by hand: the build has no view-binding generator). */
public final class FragmentPreviewBinding implements ViewBinding {
    private final View rootView;
    public final ViewPager2 viewPager;
    public final Button btnBack;
    public final Button btnDelete;

    private FragmentPreviewBinding(View rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.viewPager);
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.btnDelete = rootView.findViewById(R.id.btnDelete);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentPreviewBinding bind(View rootView) {
        return new FragmentPreviewBinding(rootView);
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent-derived layout params and is
        // left for the caller to place; the false flag also keeps addView from being called on the
        // null parent.
        return inflate(inflater, null, false);
    }

    public static FragmentPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentPreviewBinding(root);
    }
}
