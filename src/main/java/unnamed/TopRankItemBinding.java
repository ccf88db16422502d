/*
 * Holds the avatar, name, rankStepTv and icon views of one ranking entry, each found by id once in
 * the private constructor. TopRankBinding creates three of these from the entries in its own
 * layout, and bind can also wrap a single entry view. A missing id leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout top_rank_item (written by hand: the build has no view-binding generator). */
public final class TopRankItemBinding implements ViewBinding {
    private final View rootView;
    public final ImageView rankAvatarIv;
    public final TextView rankNameTv;
    public final TextView rankStepTv;
    public final ImageView rankIconIv;

    private TopRankItemBinding(View rootView) {
        this.rootView = rootView;
        this.rankAvatarIv = rootView.findViewById(R.id.rankAvatarIv);
        this.rankNameTv = rootView.findViewById(R.id.rankNameTv);
        this.rankStepTv = rootView.findViewById(R.id.rankStepTv);
        this.rankIconIv = rootView.findViewById(R.id.rankIconIv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TopRankItemBinding bind(View rootView) {
        return new TopRankItemBinding(rootView);
    }
}
