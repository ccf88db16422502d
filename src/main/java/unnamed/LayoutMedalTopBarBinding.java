/*
 * Wraps an already inflated medal top bar and looks up its left text and title once. The only way
 * in is bind. An id missing from the view leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout layout_medal_top_bar (written by hand: the build has no view-binding generator). */
public final class LayoutMedalTopBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView topBarLeft;
    public final TextView topBarTitle;

    private LayoutMedalTopBarBinding(View rootView) {
        this.rootView = rootView;
        this.topBarLeft = rootView.findViewById(R.id.top_bar_left);
        this.topBarTitle = rootView.findViewById(R.id.top_bar_title);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutMedalTopBarBinding bind(View rootView) {
        return new LayoutMedalTopBarBinding(rootView);
    }
}
