/*
 * Holds the blood-oxygen data layout's calendar bar and its list of analysis rows. Both inflate
 * and bind end in the same constructor, which looks each view up once by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.jieli.healthaide.ui.widget.CalenderSelectorView;

/** View binding of layout blood_oxygen_data (written by hand: the build has no view-binding generator). */
public final class BloodOxygenDataBinding implements ViewBinding {
    private final View rootView;
    public final CalenderSelectorView timeBar;
    public final RecyclerView rvBloodOxygenDataAnalysis;

    private BloodOxygenDataBinding(View rootView) {
        this.rootView = rootView;
        this.timeBar = rootView.findViewById(R.id.timeBar);
        this.rvBloodOxygenDataAnalysis = rootView.findViewById(R.id.rvBloodOxygenDataAnalysis);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BloodOxygenDataBinding bind(View rootView) {
        return new BloodOxygenDataBinding(rootView);
    }

    public static BloodOxygenDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the root joins the parent through addView only when
        // attachToParent is true. Passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.blood_oxygen_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BloodOxygenDataBinding(root);
    }
}
