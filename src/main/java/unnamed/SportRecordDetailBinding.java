/*
 * Holds the views of the sport_record_detail layout as fields: inflate builds the tree and the
 * private constructor looks each view up once by id under the root. The header and stats block are
 * included subtrees handed to their own bindings' bind methods.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout sport_record_detail (written by hand: the build has no view-binding generator). */
public final class SportRecordDetailBinding implements ViewBinding {
    private final View rootView;
    public final ShareHeaderBinding header;
    public final View detailContainerLayout;
    public final ImageView ivRunningAvatar;
    public final TextView userName;
    public final ImageView sportIcon;
    public final TextView sportName;
    public final TextView startTime;
    public final TextView distance;
    /**
     * Typed as plain View, like detailContainerLayout and contentContainer, so only View methods
     * such as visibility are reachable through it.
     */
    public final View stepsLayout;
    public final StatsBlockBinding statsBlock;
    public final View contentContainer;

    private SportRecordDetailBinding(View rootView) {
        this.rootView = rootView;
        this.header = ShareHeaderBinding.bind(rootView.findViewById(R.id.header));
        this.detailContainerLayout = rootView.findViewById(R.id.detailContainerLayout);
        this.ivRunningAvatar = rootView.findViewById(R.id.ivRunningAvatar);
        this.userName = rootView.findViewById(R.id.userName);
        this.sportIcon = rootView.findViewById(R.id.sportIcon);
        this.sportName = rootView.findViewById(R.id.sportName);
        this.startTime = rootView.findViewById(R.id.startTime);
        this.distance = rootView.findViewById(R.id.distance);
        this.stepsLayout = rootView.findViewById(R.id.stepsLayout);
        this.statsBlock = StatsBlockBinding.bind(rootView.findViewById(R.id.statsBlock));
        this.contentContainer = rootView.findViewById(R.id.contentContainer);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SportRecordDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated with parent for its layout params but not attached; it is added to
        // parent only when attachToParent is true, and the binding is built from the root either
        // way.
        View root = inflater.inflate(R.layout.sport_record_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SportRecordDetailBinding(root);
    }
}
