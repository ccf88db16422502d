/*
 * Wraps an inflated period layout and looks up its wheel and next button once, so callers read
 * them as fields. Both bind and inflate end in the private constructor. inflate lays the view out
 * against the parent but adds it to the parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout period (written by hand: the build has no view-binding generator). */
public final class PeriodBinding implements ViewBinding {
    private final View rootView;
    public final com.contrarywind.view.WheelView wheelView;
    public final TextView btnNext;

    private PeriodBinding(View rootView) {
        this.rootView = rootView;
        this.wheelView = rootView.findViewById(R.id.wheelView);
        this.btnNext = rootView.findViewById(R.id.btnNext);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PeriodBinding bind(View rootView) {
        return new PeriodBinding(rootView);
    }

    public static PeriodBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching the view, so the parent gets the root
        // only through the addView below. If attachToParent is true and parent is null, that
        // addView fails.
        View root = inflater.inflate(R.layout.period, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PeriodBinding(root);
    }
}
