/*
 * Holds the time_picker view's title text, its two WheelView fields, its cancel and confirm
 * buttons and two further views as fields, each found by id once in the private constructor so
 * callers skip repeated lookups. bind wraps a view that is already inflated, and inflate builds
 * one and can add it to parent. Any id the layout lacks leaves its field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.contrarywind.view.WheelView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout time_picker (written by hand: the build has no view-binding generator). */
public final class TimePickerBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleText;
    public final View firstHiddenView;
    public final View secondHiddenView;
    public final WheelView wheelViewDateChooseYear;
    public final WheelView wheelViewDateChooseDay;
    public final View cancelButton;
    public final View confirmButton;

    private TimePickerBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.firstHiddenView = rootView.findViewById(R.id.firstHiddenView);
        this.secondHiddenView = rootView.findViewById(R.id.secondHiddenView);
        this.wheelViewDateChooseYear = rootView.findViewById(R.id.wheelViewDateChooseYear);
        this.wheelViewDateChooseDay = rootView.findViewById(R.id.wheelViewDateChooseDay);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.confirmButton = rootView.findViewById(R.id.confirmButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TimePickerBinding bind(View rootView) {
        return new TimePickerBinding(rootView);
    }

    public static TimePickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // inflate passes false to the inflater and adds the root itself. That way the binding
        // always wraps the layout's root and never the parent.
        View root = inflater.inflate(R.layout.time_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TimePickerBinding(root);
    }
}
