/*
 * Binds the views of layout duration: a wheel picker and a next button. bind wraps a root that
 * already exists. inflate builds the root and adds it to parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout duration (written by hand: the build has no view-binding generator). */
public final class DurationBinding implements ViewBinding {
    private final View rootView;
    /**
     * A WheelView from the contrarywind wheel-picker library, looked up by id like the other
     * fields.
     */
    public final com.contrarywind.view.WheelView wheelView;
    public final TextView btnNext;

    private DurationBinding(View rootView) {
        this.rootView = rootView;
        this.wheelView = rootView.findViewById(R.id.wheelView);
        this.btnNext = rootView.findViewById(R.id.btnNext);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DurationBinding bind(View rootView) {
        return new DurationBinding(rootView);
    }

    public static DurationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that the layout root is returned; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.duration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DurationBinding(root);
    }
}
