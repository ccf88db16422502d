/*
 * Binds the sleep data page: a date picker, the selected date, hours and minutes text, the sleep
 * time block wrapped in LayoutSleepTimeBinding, and the analysis RecyclerView. bind and inflate
 * both hand a root to the private constructor, which resolves these once, so a fragment can write
 * the totals and swap adapters without further lookups.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.jieli.healthaide.ui.widget.CalenderSelectorView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_sleep_data (written by hand: the build has no view-binding generator). */
public final class FragmentSleepDataBinding implements ViewBinding {
    private final View rootView;
    public final CalenderSelectorView datePicker;
    public final TextView tvSelectedDate;
    /**
     * Hours and minutes are separate text views, and the binding itself formats nothing, so any
     * split of a duration is done where these fields are written.
     */
    public final TextView tvHours;
    public final TextView tvMinutes;
    public final LayoutSleepTimeBinding layoutSleepTime;
    public final RecyclerView rvSleepAnalysis;

    private FragmentSleepDataBinding(View rootView) {
        this.rootView = rootView;
        this.datePicker = rootView.findViewById(R.id.datePicker);
        this.tvSelectedDate = rootView.findViewById(R.id.tvSelectedDate);
        this.tvHours = rootView.findViewById(R.id.tvHours);
        this.tvMinutes = rootView.findViewById(R.id.tvMinutes);
        this.layoutSleepTime = LayoutSleepTimeBinding.bind(rootView.findViewById(R.id.layoutSleepTime));
        this.rvSleepAnalysis = rootView.findViewById(R.id.rvSleepAnalysis);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentSleepDataBinding bind(View rootView) {
        return new FragmentSleepDataBinding(rootView);
    }

    public static FragmentSleepDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_sleep_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSleepDataBinding(root);
    }
}
