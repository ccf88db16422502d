/*
 * Binds three ranking entries by finding each entry's view by id and wrapping it in its own
 * TopRankItemBinding, so callers reach fields such as rankFirst.rankNameTv.
 */
package unnamed;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** View binding of layout top_rank (written by hand: the build has no view-binding generator). */
public final class TopRankBinding implements ViewBinding {
    private final View rootView;
    public final TopRankItemBinding rankFirst;
    public final TopRankItemBinding rankSecond;
    public final TopRankItemBinding rankThird;

    private TopRankBinding(View rootView) {
        this.rootView = rootView;
        // Each id must be present. A missing id hands null to TopRankItemBinding, whose
        // constructor then calls findViewById on it.
        this.rankFirst = TopRankItemBinding.bind(rootView.findViewById(R.id.rankFirst));
        this.rankSecond = TopRankItemBinding.bind(rootView.findViewById(R.id.rankSecond));
        this.rankThird = TopRankItemBinding.bind(rootView.findViewById(R.id.rankThird));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TopRankBinding bind(View rootView) {
        return new TopRankBinding(rootView);
    }
}
