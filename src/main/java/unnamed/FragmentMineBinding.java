/*
 * Binds the mine page: the head image and the name, gender, age and time text, the menu list, and
 * a medal area with its own list, count and background. inflate delegates to bind, and bind to the
 * private constructor, which resolves every view once so the fragment can fill them directly.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_mine (written by hand: the build has no view-binding generator). */
public final class FragmentMineBinding implements ViewBinding {
    private final View rootView;
    public final ImageView ivHead;
    public final TextView tvName;
    public final RecyclerView rvMenu;
    public final View bgMedal;
    public final RecyclerView rvMedal;
    public final TextView tvMedalCount;
    public final TextView tvTime;
    public final TextView tvGender;
    public final TextView tvAge;
    /**
     * tvNone is typed as a plain View, so only visibility and other View calls are available on it
     * without a cast.
     */
    public final View tvNone;

    /**
     * Every field is a direct findViewById on rootView; a layout lacking one of these ids leaves
     * that field null rather than failing here.
     */
    private FragmentMineBinding(View rootView) {
        this.rootView = rootView;
        this.ivHead = rootView.findViewById(R.id.ivHead);
        this.tvName = rootView.findViewById(R.id.tvName);
        this.rvMenu = rootView.findViewById(R.id.rvMenu);
        this.bgMedal = rootView.findViewById(R.id.bgMedal);
        this.rvMedal = rootView.findViewById(R.id.rvMedal);
        this.tvMedalCount = rootView.findViewById(R.id.tvMedalCount);
        this.tvTime = rootView.findViewById(R.id.tvTime);
        this.tvGender = rootView.findViewById(R.id.tvGender);
        this.tvAge = rootView.findViewById(R.id.tvAge);
        this.tvNone = rootView.findViewById(R.id.tvNone);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentMineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_mine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMineBinding bind(View rootView) {
        return new FragmentMineBinding(rootView);
    }
}
