/*
 * Binds the on-watch stock list: a RecyclerView, an add-stock button and an empty view, the last
 * two typed as plain View. The fragment can switch between the list and emptyView and hook clicks
 * on btnAddStock; bind and inflate both reach the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_stock_list_on_watch (written by hand: the build has no view-binding generator). */
public final class FragmentStockListOnWatchBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final View btnAddStock;
    public final View emptyView;

    private FragmentStockListOnWatchBinding(View rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.btnAddStock = rootView.findViewById(R.id.btnAddStock);
        this.emptyView = rootView.findViewById(R.id.emptyView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentStockListOnWatchBinding bind(View rootView) {
        return new FragmentStockListOnWatchBinding(rootView);
    }

    public static FragmentStockListOnWatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A true attachToParent requires a non-null parent, because the root is added through
        // parent.addView after inflation.
        View root = inflater.inflate(R.layout.fragment_stock_list_on_watch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentStockListOnWatchBinding(root);
    }
}
