/*
 * Keeps the views of the stock_list_on_server layout: a search field and button, a RecyclerView
 * and a view named emptyView. Each is looked up once by id under the root when the binding is
 * built; bind wraps an existing view, while inflate creates the layout first. Nothing here
 * configures a view, so the RecyclerView still needs its layout manager and adapter from the
 * caller.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout stock_list_on_server (written by hand: the build has no view-binding generator). */
public final class StockListOnServerBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView stockRv;
    public final View searchBtn;
    public final EditText searchEt;
    public final View emptyView;

    private StockListOnServerBinding(View rootView) {
        this.rootView = rootView;
        this.stockRv = rootView.findViewById(R.id.stockRv);
        this.searchBtn = rootView.findViewById(R.id.searchBtn);
        this.searchEt = rootView.findViewById(R.id.searchEt);
        this.emptyView = rootView.findViewById(R.id.emptyView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StockListOnServerBinding bind(View rootView) {
        return new StockListOnServerBinding(rootView);
    }

    public static StockListOnServerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stock_list_on_server, parent, false);
        // parent must be non-null when attachToParent is true, since the view is added by hand.
        if (attachToParent) {
            parent.addView(root);
        }
        return new StockListOnServerBinding(root);
    }
}
