/*
 * Binds the motion chart page: the CalenderSelectorView timeSelector and the RecyclerView
 * rvStepDataAnalysis, both resolved once in the private constructor shared by bind and inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.jieli.healthaide.ui.widget.CalenderSelectorView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_motion_chart (written by hand: the build has no view-binding generator). */
public final class FragmentMotionChartBinding implements ViewBinding {
    private final View rootView;
    public final CalenderSelectorView timeSelector;
    public final RecyclerView rvStepDataAnalysis;

    private FragmentMotionChartBinding(View rootView) {
        this.rootView = rootView;
        this.timeSelector = rootView.findViewById(R.id.timeSelector);
        this.rvStepDataAnalysis = rootView.findViewById(R.id.rvStepDataAnalysis);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentMotionChartBinding bind(View rootView) {
        return new FragmentMotionChartBinding(rootView);
    }

    public static FragmentMotionChartBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the inflated root is added as parent's last child, and parent
        // must not be null; with false the caller places getRoot itself, as a fragment's
        // onCreateView would return it.
        View root = inflater.inflate(R.layout.fragment_motion_chart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentMotionChartBinding(root);
    }
}
