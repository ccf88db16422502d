/*
 * Binds the stats_block layout as three stat items. Each include's root is found by its own id and
 * passed to StatItemBinding.bind, which looks up label and value inside that subtree only, so the
 * three items can reuse the same inner ids without clashing.
 */
package unnamed;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** View binding of layout stats_block (written by hand: the build has no view-binding generator). */
public final class StatsBlockBinding implements ViewBinding {
    private final View rootView;
    public final StatItemBinding stepItem;
    public final StatItemBinding durationItem;
    public final StatItemBinding caloriesItem;

    private StatsBlockBinding(View rootView) {
        this.rootView = rootView;
        this.stepItem = StatItemBinding.bind(rootView.findViewById(R.id.stepItem));
        this.durationItem = StatItemBinding.bind(rootView.findViewById(R.id.durationItem));
        this.caloriesItem = StatItemBinding.bind(rootView.findViewById(R.id.caloriesItem));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StatsBlockBinding bind(View rootView) {
        return new StatsBlockBinding(rootView);
    }
}
