/*
 * Ties the usage_guide layout to typed fields. The constructor looks up each view once by id, so
 * callers reach the title bar and the guideline list without their own findViewById. bind wraps a
 * view that is already inflated, and inflate creates the view first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout usage_guide (written by hand: the build has no view-binding generator). */
public final class UsageGuideBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final RecyclerView rvGuideline;

    private UsageGuideBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so its own binding is built from the view found
        // under that id.
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.rvGuideline = rootView.findViewById(R.id.rvGuideline);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static UsageGuideBinding bind(View rootView) {
        return new UsageGuideBinding(rootView);
    }

    public static UsageGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.usage_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new UsageGuideBinding(root);
    }
}
