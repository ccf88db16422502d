/*
 * Gives the title bar's back view and four text views as fields, found by id once in the private
 * constructor. bind is the only way in and wraps a view that is already inflated. An id missing
 * from the view leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout title_bar (written by hand: the build has no view-binding generator). */
public final class TitleBarBinding implements ViewBinding {
    private final View rootView;
    public final View ivBack;
    public final TextView tvLeft;
    public final TextView tvTitle;
    public final TextView tvRight;
    public final TextView tvTopbarRight;

    /**
     * findViewById searches the root and all of its descendants, so the ids may sit at any depth
     * under the given view.
     */
    private TitleBarBinding(View rootView) {
        this.rootView = rootView;
        this.ivBack = rootView.findViewById(R.id.ivBack);
        this.tvLeft = rootView.findViewById(R.id.tvLeft);
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.tvRight = rootView.findViewById(R.id.tvRight);
        this.tvTopbarRight = rootView.findViewById(R.id.tvTopbarRight);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TitleBarBinding bind(View rootView) {
        return new TitleBarBinding(rootView);
    }
}
