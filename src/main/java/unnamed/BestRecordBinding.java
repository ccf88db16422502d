/*
 * Holds the views of an already-inflated best-record layout, each looked up once by id when bind
 * is called. A field is null when the root has no view with that id, since findViewById returns
 * null in that case.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout best_record (written by hand: the build has no view-binding generator). */
public final class BestRecordBinding implements ViewBinding {
    private final View rootView;
    public final ImageView rankIcon;
    public final TextView rankName;
    public final TextView maxDistanceTitle;
    public final TextView maxDistanceValue;
    public final TextView maxDurationValue;
    public final TextView maxCalorieValue;

    private BestRecordBinding(View rootView) {
        this.rootView = rootView;
        this.rankIcon = rootView.findViewById(R.id.rankIcon);
        this.rankName = rootView.findViewById(R.id.rankName);
        this.maxDistanceTitle = rootView.findViewById(R.id.maxDistanceTitle);
        this.maxDistanceValue = rootView.findViewById(R.id.maxDistanceValue);
        this.maxDurationValue = rootView.findViewById(R.id.maxDurationValue);
        this.maxCalorieValue = rootView.findViewById(R.id.maxCalorieValue);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Takes a root that is already inflated; this class never inflates or attaches a view.
     */
    public static BestRecordBinding bind(View rootView) {
        return new BestRecordBinding(rootView);
    }
}
