/*
 * Wraps a back title bar that is already inflated. bind hands the view to the constructor, which
 * looks up the button and both title views once by id. There is no inflate here.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout back_title_bar (written by hand: the build has no view-binding generator). */
public final class BackTitleBarBinding implements ViewBinding {
    private final View rootView;
    /** The bar itself. */
    public final View backView;
    public final View backButton;
    public final TextView titleView;
    public final TextView titleText;

    private BackTitleBarBinding(View rootView) {
        this.rootView = rootView;
        // backView is the root itself, the same view getRoot returns.
        this.backView = rootView;
        // findViewById yields null for an id the layout lacks, so the root must hold all three
        // ids.
        this.backButton = rootView.findViewById(R.id.backButton);
        this.titleView = rootView.findViewById(R.id.titleView);
        this.titleText = rootView.findViewById(R.id.titleText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BackTitleBarBinding bind(View rootView) {
        return new BackTitleBarBinding(rootView);
    }
}
