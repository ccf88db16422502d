/*
 * Ties a view_topbar layout to its left, title and right text views, each found once by id in the
 * constructor. Only bind exists and the constructor is private, so the bar is always wrapped from
 * a view that is already inflated.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout view_topbar (written by hand: the build has no view-binding generator). */
public final class ViewTopbarBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTopbarLeft;
    public final TextView tvTopbarTitle;
    public final TextView tvTopbarRight;

    private ViewTopbarBinding(View rootView) {
        this.rootView = rootView;
        this.tvTopbarLeft = rootView.findViewById(R.id.tvTopbarLeft);
        this.tvTopbarTitle = rootView.findViewById(R.id.tvTopbarTitle);
        this.tvTopbarRight = rootView.findViewById(R.id.tvTopbarRight);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ViewTopbarBinding bind(View rootView) {
        return new ViewTopbarBinding(rootView);
    }
}
