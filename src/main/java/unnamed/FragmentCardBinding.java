/*
 * Wraps the card screen's root with its back title bar, bound through BackTitleBarBinding, and one
 * RecyclerView, each looked up once when the binding is made. bind suits a view that already
 * exists, and inflate suits a new one from fragment_card.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_card (written by hand: the build has no view-binding generator). */
public final class FragmentCardBinding implements ViewBinding {
    private final View rootView;
    public final BackTitleBarBinding titleBar;
    public final RecyclerView recyclerView;

    private FragmentCardBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = BackTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentCardBinding bind(View rootView) {
        return new FragmentCardBinding(rootView);
    }

    public static FragmentCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent true adds the root to parent afterwards, so it needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentCardBinding(root);
    }
}
