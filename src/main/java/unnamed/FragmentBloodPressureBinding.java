/*
 * Keeps the blood pressure screen's calendar selector and analysis list, each found once by id
 * under the root. The class offers only inflate, so each instance wraps a layout it has just
 * inflated from fragment_blood_pressure.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jieli.healthaide.ui.widget.CalenderSelectorView;

/** View binding of layout fragment_blood_pressure (written by hand: the build has no view-binding generator). */
public final class FragmentBloodPressureBinding implements ViewBinding {
    private final View rootView;
    public final CalenderSelectorView timeSelector;
    public final RecyclerView analysisRecycler;

    private FragmentBloodPressureBinding(View rootView) {
        this.rootView = rootView;
        this.timeSelector = rootView.findViewById(R.id.timeSelector);
        this.analysisRecycler = rootView.findViewById(R.id.analysisRecycler);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentBloodPressureBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_blood_pressure, parent, false);
        // Adding here rather than through the inflater keeps the inflated root, not parent, as
        // what the constructor searches and getRoot returns.
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentBloodPressureBinding(root);
    }
}
