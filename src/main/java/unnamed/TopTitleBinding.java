/*
 * Exposes the top title's text view and two back views as fields, found by id once in the private
 * constructor. bind wraps a view that is already inflated, and an id the view lacks leaves its
 * field null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout top_title (written by hand: the build has no view-binding generator). */
public final class TopTitleBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleTv;
    public final View backBtn;
    public final View backIv;

    private TopTitleBinding(View rootView) {
        this.rootView = rootView;
        this.titleTv = rootView.findViewById(R.id.titleTv);
        this.backBtn = rootView.findViewById(R.id.backBtn);
        this.backIv = rootView.findViewById(R.id.backIv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TopTitleBinding bind(View rootView) {
        return new TopTitleBinding(rootView);
    }
}
