/*
 * Keeps the views of the stock_info layout: a name and a code text, three more text fields and an
 * add button. Each is looked up once by id under the root when the binding is built. bind wraps an
 * existing view, while inflate creates the layout first. Nothing checks that each id exists, so a
 * missing one leaves its field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout stock_info (written by hand: the build has no view-binding generator). */
public final class StockInfoBinding implements ViewBinding {
    private final View rootView;
    public final View addBtn;
    public final TextView nameTv;
    public final TextView codeTv;
    public final TextView pointTv;
    public final TextView numTv;
    public final TextView percentTv;

    private StockInfoBinding(View rootView) {
        this.rootView = rootView;
        this.addBtn = rootView.findViewById(R.id.addBtn);
        this.nameTv = rootView.findViewById(R.id.nameTv);
        this.codeTv = rootView.findViewById(R.id.codeTv);
        this.pointTv = rootView.findViewById(R.id.pointTv);
        this.numTv = rootView.findViewById(R.id.numTv);
        this.percentTv = rootView.findViewById(R.id.percentTv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StockInfoBinding bind(View rootView) {
        return new StockInfoBinding(rootView);
    }

    public static StockInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.stock_info, parent, false);
        // The layout is inflated unattached and added only on request, so attachToParent true
        // needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return new StockInfoBinding(root);
    }
}
