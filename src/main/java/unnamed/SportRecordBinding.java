/*
 * Holds the views of the sport_record layout as fields so callers need no lookups by id. inflate
 * builds the view tree, then the private constructor finds each view once under the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout sport_record (written by hand: the build has no view-binding generator). */
public final class SportRecordBinding implements ViewBinding {
    /**
     * The inflated layout's top view, returned by getRoot; every field below is looked up beneath
     * it.
     */
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final TextView totalDistanceTitle;
    public final TextView totalDistanceValue;
    public final TextView totalCalorieValue;
    public final TextView totalDurationValue;
    public final TextView totalCountValue;
    public final BestRecordBinding bestRecord;
    public final RecyclerView monthList;

    private SportRecordBinding(View rootView) {
        this.rootView = rootView;
        // The title bar and best record are included subtrees, so their inner views are reached
        // through their own bindings' bind methods rather than as fields here.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.totalDistanceTitle = rootView.findViewById(R.id.totalDistanceTitle);
        this.totalDistanceValue = rootView.findViewById(R.id.totalDistanceValue);
        this.totalCalorieValue = rootView.findViewById(R.id.totalCalorieValue);
        this.totalDurationValue = rootView.findViewById(R.id.totalDurationValue);
        this.totalCountValue = rootView.findViewById(R.id.totalCountValue);
        this.bestRecord = BestRecordBinding.bind(rootView.findViewById(R.id.bestRecord));
        this.monthList = rootView.findViewById(R.id.monthList);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SportRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater give the root layout params for that parent
        // without adding it, so it is attached only when attachToParent asks for it.
        View root = inflater.inflate(R.layout.sport_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SportRecordBinding(root);
    }
}
