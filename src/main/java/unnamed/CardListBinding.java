/*
 * Gives the card list layout's root and its RecyclerView, found once by id; bind wraps an inflated
 * view and inflate creates the layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout card_list (written by hand: the build has no view-binding generator). */
public final class CardListBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView rvCards;

    private CardListBinding(View rootView) {
        this.rootView = rootView;
        this.rvCards = rootView.findViewById(R.id.rvCards);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CardListBinding bind(View rootView) {
        return new CardListBinding(rootView);
    }

    public static CardListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; the view is added below when asked, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.card_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CardListBinding(root);
    }
}
