/*
 * Holds the mark title bar's icon view and two text views, each found once under the root passed
 * to bind, the only way to create it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout mark_title_bar (written by hand: the build has no view-binding generator). */
public final class MarkTitleBarBinding implements ViewBinding {
    private final View rootView;
    public final View ivMark;
    public final TextView tvMark;
    public final TextView tvAction;

    private MarkTitleBarBinding(View rootView) {
        this.rootView = rootView;
        // ivMark is typed as plain View, so any view class in the layout fits. Any id missing
        // under rootView leaves its field null.
        this.ivMark = rootView.findViewById(R.id.ivMark);
        this.tvMark = rootView.findViewById(R.id.tvMark);
        this.tvAction = rootView.findViewById(R.id.tvAction);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MarkTitleBarBinding bind(View rootView) {
        return new MarkTitleBarBinding(rootView);
    }
}
