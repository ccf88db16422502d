/*
 * Inflates the click_dialog layout and keeps its root view and its confirm view, which is looked
 * up by id once when the binding is made.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

/** View binding of layout click_dialog (written by hand: the build has no view-binding generator). */
public final class ClickDialogBinding implements ViewBinding {
    private final View rootView;
    public final View confirm;

    private ClickDialogBinding(View rootView) {
        this.rootView = rootView;
        this.confirm = rootView.findViewById(R.id.confirm);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ClickDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the binding can attach it itself, which means parent must
        // not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.click_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ClickDialogBinding(root);
    }
}
