/*
 * Binds the banner layout: a ViewPager2 that shows the banner pages and a PageIndicatorView beside
 * it. The constructor looks both up once by id, and both inflate and bind reach it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;

/** View binding of layout banner (written by hand: the build has no view-binding generator). */
public final class BannerBinding implements ViewBinding {
    private final View rootView;
    public final ViewPager2 bannerPager;
    public final PageIndicatorView bannerIndicator;

    private BannerBinding(View rootView) {
        this.rootView = rootView;
        this.bannerPager = rootView.findViewById(R.id.bannerPager);
        this.bannerIndicator = rootView.findViewById(R.id.bannerIndicator);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BannerBinding bind(View rootView) {
        return new BannerBinding(rootView);
    }

    public static BannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps parent's layout params without attaching. The view is added only on
        // request, and then parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BannerBinding(root);
    }
}
