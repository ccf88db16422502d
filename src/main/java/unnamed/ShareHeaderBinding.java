/*
 * Binds the views of the share header: the title, the back button and the share button. The views
 * are looked up by id once, in the constructor. Only bind is offered, so the caller supplies a
 * root that already exists, inflated or included elsewhere.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout share_header (written by hand: the build has no view-binding generator). */
public final class ShareHeaderBinding implements ViewBinding {
    private final View rootView;
    public final TextView title;
    public final View backButton;
    public final ImageView shareButton;

    private ShareHeaderBinding(View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.title);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.shareButton = rootView.findViewById(R.id.shareButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ShareHeaderBinding bind(View rootView) {
        return new ShareHeaderBinding(rootView);
    }
}
