/*
 * Binds the user rank page: a title bar, a top ranks block, the row myRankLayout, a
 * SmartRefreshLayout and the rank RecyclerView. inflate is the only factory, and the private
 * constructor resolves each view once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of layout fragment_user_rank (written by hand: the build has no view-binding generator). */
public final class FragmentUserRankBinding implements ViewBinding {
    private final View rootView;
    public final TopTitleBinding titleBar;
    public final TopRankBinding topRankLayout;
    public final ItemUserRankBinding myRankLayout;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView rankRecyclerView;

    private FragmentUserRankBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = TopTitleBinding.bind(rootView.findViewById(R.id.titleBar));
        this.topRankLayout = TopRankBinding.bind(rootView.findViewById(R.id.topRankLayout));
        // myRankLayout reuses ItemUserRankBinding, so it exposes the same fields as any other view
        // bound with that class.
        this.myRankLayout = ItemUserRankBinding.bind(rootView.findViewById(R.id.myRankLayout));
        this.refreshLayout = rootView.findViewById(R.id.refreshLayout);
        this.rankRecyclerView = rootView.findViewById(R.id.rankRecyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentUserRankBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_user_rank, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentUserRankBinding(root);
    }
}
