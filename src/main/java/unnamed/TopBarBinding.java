/*
 * Exposes a top bar's title text, two back views and an action view as fields, each looked up by
 * id once in the private constructor. bind wraps a view inflated elsewhere, and an id the view
 * lacks leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout top_bar (written by hand: the build has no view-binding generator). */
public final class TopBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final View btnBack;
    public final View ibBack;
    public final View btnAction;

    private TopBarBinding(View rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.ibBack = rootView.findViewById(R.id.ibBack);
        this.btnAction = rootView.findViewById(R.id.btnAction);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TopBarBinding bind(View rootView) {
        return new TopBarBinding(rootView);
    }
}
