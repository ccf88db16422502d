/*
 * Holds the blood sugar measure screen's views: a header bar, date and time text, a time select
 * control, the value text with its BloodSugarValuePicker, a time list and a save control. Each is
 * found once by id under the root. Several are typed as plain View, so callers get only View
 * methods on them. With no bind method, every instance wraps a layout freshly inflated by inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_blood_sugar_measure (written by hand: the build has no view-binding generator). */
public final class FragmentBloodSugarMeasureBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final TextView dateText;
    public final TextView timeRangeText;
    public final View timeSelectButton;
    public final TextView valueText;
    public final BloodSugarValuePicker valuePicker;
    public final RecyclerView timeList;
    public final View saveButton;

    private FragmentBloodSugarMeasureBinding(View rootView) {
        this.rootView = rootView;
        // The header is an included layout, wrapped in its own HeaderBarBinding.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.dateText = rootView.findViewById(R.id.dateText);
        this.timeRangeText = rootView.findViewById(R.id.timeRangeText);
        this.timeSelectButton = rootView.findViewById(R.id.timeSelectButton);
        this.valueText = rootView.findViewById(R.id.valueText);
        this.valuePicker = rootView.findViewById(R.id.valuePicker);
        this.timeList = rootView.findViewById(R.id.timeList);
        this.saveButton = rootView.findViewById(R.id.saveButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentBloodSugarMeasureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // A non-null parent gives the root its layout params without attaching it yet.
        View root = inflater.inflate(R.layout.fragment_blood_sugar_measure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentBloodSugarMeasureBinding(root);
    }
}
