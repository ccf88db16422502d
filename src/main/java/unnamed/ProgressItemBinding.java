/*
 * Holds only the root of an inflated progress_item layout and looks up no child views. bind wraps
 * an existing view, and inflate builds a new one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

/** View binding of layout progress_item (written by hand: the build has no view-binding generator). */
public final class ProgressItemBinding implements ViewBinding {
    private final View rootView;

    private ProgressItemBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ProgressItemBinding bind(View rootView) {
        return new ProgressItemBinding(rootView);
    }

    public static ProgressItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // false leaves attaching to the addView below, which runs only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.progress_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ProgressItemBinding(root);
    }
}
