/*
 * Holds the main tab layout's pager and bottom navigation, found once from the root. inflate makes
 * a parentless root and bind wraps an existing one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/** View binding of layout main_tab (written by hand: the build has no view-binding generator). */
public final class MainTabBinding implements ViewBinding {
    private final View rootView;
    public final ViewPager2 viewPager;
    public final BottomNavigationView bottomNav;

    private MainTabBinding(View rootView) {
        this.rootView = rootView;
        this.viewPager = rootView.findViewById(R.id.viewPager);
        this.bottomNav = rootView.findViewById(R.id.bottomNav);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MainTabBinding inflate(LayoutInflater inflater) {
        // With a null parent the root's layout_ attributes are dropped. It gets layout params only
        // when attached, for example through setContentView.
        return bind(inflater.inflate(R.layout.main_tab, null, false));
    }

    public static MainTabBinding bind(View rootView) {
        return new MainTabBinding(rootView);
    }
}
