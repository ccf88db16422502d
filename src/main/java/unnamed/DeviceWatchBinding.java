/*
 * Holds the device_watch layout's views, each found once by id in the constructor: the refresh
 * layout, a pager with its page indicator, the step, calorie and distance texts, the more button
 * for faces and three lists. Instances come from inflate, which builds the view tree, or from
 * bind, on a view already inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of layout device_watch (written by hand: the build has no view-binding generator). */
public final class DeviceWatchBinding implements ViewBinding {
    private final View rootView;
    public final TopBarBinding topBar;
    public final SmartRefreshLayout refreshLayout;
    public final ViewPager2 viewPager;
    public final PageIndicatorView indicator;
    public final TextView tvStep;
    public final TextView tvKcal;
    public final TextView tvDistance;
    public final View btnWatchFaceMore;
    public final RecyclerView rvWatchFace;
    public final RecyclerView rvWatchFunc;
    public final RecyclerView rvWatchMenu;

    private DeviceWatchBinding(View rootView) {
        this.rootView = rootView;
        // The top bar is bound through TopBarBinding from the included view with id topBar, so its
        // own views are looked up inside that view.
        this.topBar = TopBarBinding.bind(rootView.findViewById(R.id.topBar));
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.viewPager = rootView.findViewById(R.id.viewPager);
        this.indicator = rootView.findViewById(R.id.indicator);
        this.tvStep = rootView.findViewById(R.id.tvStep);
        this.tvKcal = rootView.findViewById(R.id.tvKcal);
        this.tvDistance = rootView.findViewById(R.id.tvDistance);
        this.btnWatchFaceMore = rootView.findViewById(R.id.btnWatchFaceMore);
        this.rvWatchFace = rootView.findViewById(R.id.rvWatchFace);
        this.rvWatchFunc = rootView.findViewById(R.id.rvWatchFunc);
        this.rvWatchMenu = rootView.findViewById(R.id.rvWatchMenu);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DeviceWatchBinding bind(View rootView) {
        return new DeviceWatchBinding(rootView);
    }

    public static DeviceWatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated without attaching, so it gets layout params from the parent, and is
        // then added by hand only when asked; the returned binding wraps the same root either way.
        View root = inflater.inflate(R.layout.device_watch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DeviceWatchBinding(root);
    }
}
