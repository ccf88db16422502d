/*
 * Binds a tabbed layout: a tab header wrapped in TabHeaderBinding and a ViewPager2 named pager.
 * Both bind and inflate pass the root to the private constructor, so a tree from either path
 * exposes the same fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_tabs (written by hand: the build has no view-binding generator). */
public final class FragmentTabsBinding implements ViewBinding {
    private final View rootView;
    public final TabHeaderBinding tabHeader;
    public final ViewPager2 pager;

    private FragmentTabsBinding(View rootView) {
        this.rootView = rootView;
        // tabHeader is a nested binding over the view under R.id.tabHeader; its own children are
        // reached through it, not through this class.
        this.tabHeader = TabHeaderBinding.bind(rootView.findViewById(R.id.tabHeader));
        this.pager = rootView.findViewById(R.id.pager);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentTabsBinding bind(View rootView) {
        return new FragmentTabsBinding(rootView);
    }

    public static FragmentTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentTabsBinding(root);
    }
}
