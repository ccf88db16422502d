/*
 * Binds the sleep page: a tab bar wrapped in TabFragmentBinding and a ViewPager2. Both factories
 * end in the private constructor, which looks each view up once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_sleep (written by hand: the build has no view-binding generator). */
public final class FragmentSleepBinding implements ViewBinding {
    private final View rootView;
    public final TabFragmentBinding tabBar;
    public final ViewPager2 viewPager;

    private FragmentSleepBinding(View rootView) {
        this.rootView = rootView;
        this.tabBar = TabFragmentBinding.bind(rootView.findViewById(R.id.tabBar));
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSleepBinding bind(View rootView) {
        return new FragmentSleepBinding(rootView);
    }

    public static FragmentSleepBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate keeps attach false during inflation and adds the root itself, so the returned
        // binding's root is the layout's top view whatever attachToParent is.
        View root = inflater.inflate(R.layout.fragment_sleep, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSleepBinding(root);
    }
}
