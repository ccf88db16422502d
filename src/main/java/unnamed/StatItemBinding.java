package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout stat_item (written by hand: the build has no view-binding generator). */
public final class StatItemBinding implements ViewBinding {
    private final View rootView;
    public final TextView label;
    public final TextView value;

    private StatItemBinding(View rootView) {
        this.rootView = rootView;
        this.label = rootView.findViewById(R.id.label);
        this.value = rootView.findViewById(R.id.value);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static StatItemBinding bind(View rootView) {
        return new StatItemBinding(rootView);
    }
}
