/*
 * Holds direct references to the views of the start_sport layout, so callers don't have to look
 * views up again. inflate creates the layout and then delegates to bind. bind runs the private
 * constructor, which looks up each view once by id under the given root, and the public fields
 * stay fixed for the binding's life. Lookups search only the root's subtree, and nothing checks
 * that each id exists, so an id missing from the layout leaves its field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout start_sport (written by hand: the build has no view-binding generator). */
public final class StartSportBinding implements ViewBinding {
    private final View rootView;
    public final TextView sportNameTv;
    public final ImageView sportIconIv;
    public final TextView sportTitleTv;
    public final View sportDetailLayout;
    public final View startSportBtn;
    public final ImageView userAvatarIv;
    public final TextView totalDistanceTv;
    public final TextView distanceUnitTv;
    public final View actionView;

    private StartSportBinding(View rootView) {
        this.rootView = rootView;
        this.sportNameTv = rootView.findViewById(R.id.sportNameTv);
        this.sportIconIv = rootView.findViewById(R.id.sportIconIv);
        this.sportTitleTv = rootView.findViewById(R.id.sportTitleTv);
        this.sportDetailLayout = rootView.findViewById(R.id.sportDetailLayout);
        this.startSportBtn = rootView.findViewById(R.id.startSportBtn);
        this.userAvatarIv = rootView.findViewById(R.id.userAvatarIv);
        this.totalDistanceTv = rootView.findViewById(R.id.totalDistanceTv);
        this.distanceUnitTv = rootView.findViewById(R.id.distanceUnitTv);
        this.actionView = rootView.findViewById(R.id.actionView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated unattached and added by hand, so parent must be non-null when
     * attachToParent is true; with false, parent only supplies layout params to inflate and may be
     * null.
     */
    public static StartSportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.start_sport, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StartSportBinding bind(View rootView) {
        return new StartSportBinding(rootView);
    }
}
