/*
 * Binds the sleep time block's title, time and date texts, either to a view inflated elsewhere
 * (bind) or to one this class inflates (inflate).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout layout_sleep_time (written by hand: the build has no view-binding generator). */
public final class LayoutSleepTimeBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final TextView tvTime;
    public final TextView tvDate;

    private LayoutSleepTimeBinding(View rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.tvTime = rootView.findViewById(R.id.tvTime);
        this.tvDate = rootView.findViewById(R.id.tvDate);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LayoutSleepTimeBinding bind(View rootView) {
        return new LayoutSleepTimeBinding(rootView);
    }

    public static LayoutSleepTimeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false lets parent only lend its layout params; the view is
        // added below when asked, so attaching needs a non-null parent, while a null parent gives
        // a view without layout params.
        View root = inflater.inflate(R.layout.layout_sleep_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LayoutSleepTimeBinding(root);
    }
}
