/*
 * Wraps an already inflated header bar and looks up its title text, back button and action text
 * once, so callers reach them as fields instead of repeating the lookups.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout header_bar (written by hand: the build has no view-binding generator). */
public final class HeaderBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleText;
    public final View backButton;
    public final TextView actionText;

    /**
     * Each lookup searches only this root's subtree, and an id the layout lacks leaves its field
     * null.
     */
    private HeaderBarBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.actionText = rootView.findViewById(R.id.actionText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HeaderBarBinding bind(View rootView) {
        return new HeaderBarBinding(rootView);
    }
}
