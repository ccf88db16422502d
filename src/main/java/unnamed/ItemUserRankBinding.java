/*
 * Holds the four child views of a step ranking row (rank number, avatar, name, step count), so
 * callers look them up once per row.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout item_user_rank (written by hand: the build has no view-binding generator). */
public final class ItemUserRankBinding implements ViewBinding {
    private final View rootView;
    public final TextView rankNoTv;
    public final ImageView rankAvatarIv;
    public final TextView rankNameTv;
    public final TextView rankStepTv;

    /**
     * Each field comes from findViewById under rootView; an id absent from the layout leaves that
     * field null, as nothing here checks it.
     */
    private ItemUserRankBinding(View rootView) {
        this.rootView = rootView;
        this.rankNoTv = rootView.findViewById(R.id.rankNoTv);
        this.rankAvatarIv = rootView.findViewById(R.id.rankAvatarIv);
        this.rankNameTv = rootView.findViewById(R.id.rankNameTv);
        this.rankStepTv = rootView.findViewById(R.id.rankStepTv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemUserRankBinding bind(View rootView) {
        return new ItemUserRankBinding(rootView);
    }
}
