/*
 * Binds the alarm_tabs layout: the tab row, the pager and the included title bar. The title bar is
 * wrapped in its own TopTitleBinding. Both bind and inflate look the views up once, in the
 * constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

/** View binding of layout alarm_tabs (written by hand: the build has no view-binding generator). */
public final class AlarmTabsBinding implements ViewBinding {
    private final View rootView;
    public final TopTitleBinding topBar;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private AlarmTabsBinding(View rootView) {
        this.rootView = rootView;
        // The include's id, topBar, names the root of the title bar, so the nested binding looks
        // up its views below that root.
        this.topBar = TopTitleBinding.bind(rootView.findViewById(R.id.topBar));
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AlarmTabsBinding bind(View rootView) {
        return new AlarmTabsBinding(rootView);
    }

    public static AlarmTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent gives the root the parent's layout params. A true
        // attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.alarm_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AlarmTabsBinding(root);
    }
}
