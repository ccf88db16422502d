/*
 * Gives the health page typed access to its views. The constructor looks each child up once by id,
 * wrapping the title bar, banner, card list and step progress in their own bindings and keeping
 * the rest as plain views, a SmartRefreshLayout or text views. bind wraps an already inflated
 * tree, while inflate builds the tree first; both end in the same constructor, so the two roots
 * behave alike.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_health (written by hand: the build has no view-binding generator). */
public final class FragmentHealthBinding implements ViewBinding {
    private final View rootView;
    public final HealthTitleBarBinding titleBar;
    public final BannerBinding banner;
    public final CardListBinding cardList;
    public final View stepDetail;
    public final StepProgressBinding progress;
    public final View healthDetail;
    public final SmartRefreshLayout smartRefreshHealth;
    public final View reminderEntry;
    public final View reminderLayout;
    public final TextView tvReminderTime;
    public final TextView tvReminderTitle;

    /**
     * Lookups run only within rootView, so the tree must already hold these ids; a missing id
     * leaves a plain field null, because findViewById returns null.
     */
    private FragmentHealthBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = HealthTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.banner = BannerBinding.bind(rootView.findViewById(R.id.banner));
        this.cardList = CardListBinding.bind(rootView.findViewById(R.id.cardList));
        this.stepDetail = rootView.findViewById(R.id.stepDetail);
        this.progress = StepProgressBinding.bind(rootView.findViewById(R.id.progress));
        this.healthDetail = rootView.findViewById(R.id.healthDetail);
        this.smartRefreshHealth = rootView.findViewById(R.id.smartRefreshHealth);
        this.reminderEntry = rootView.findViewById(R.id.reminderEntry);
        this.reminderLayout = rootView.findViewById(R.id.reminderLayout);
        this.tvReminderTime = rootView.findViewById(R.id.tvReminderTime);
        this.tvReminderTitle = rootView.findViewById(R.id.tvReminderTitle);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentHealthBinding bind(View rootView) {
        return new FragmentHealthBinding(rootView);
    }

    public static FragmentHealthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand keeps root as the layout's own
        // top view; letting inflate attach would return parent instead.
        View root = inflater.inflate(R.layout.fragment_health, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHealthBinding(root);
    }
}
