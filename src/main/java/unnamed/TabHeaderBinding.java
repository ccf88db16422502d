/*
 * Exposes the title text and the tab bar of a tab_header view as fields, found by id once in the
 * private constructor. bind wraps an existing view and inflate builds one. A missing id leaves its
 * field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout tab_header (written by hand: the build has no view-binding generator). */
public final class TabHeaderBinding implements ViewBinding {
    private final View rootView;
    public final TextView tabsTitle;
    public final TabLayout tabs;

    private TabHeaderBinding(View rootView) {
        this.rootView = rootView;
        this.tabsTitle = rootView.findViewById(R.id.tabsTitle);
        this.tabs = rootView.findViewById(R.id.tabs);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TabHeaderBinding bind(View rootView) {
        return new TabHeaderBinding(rootView);
    }

    public static TabHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Here the parent only supplies layout params. When attachToParent is true the root is
        // added to that parent, which then must not be null.
        View root = inflater.inflate(R.layout.tab_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TabHeaderBinding(root);
    }
}
