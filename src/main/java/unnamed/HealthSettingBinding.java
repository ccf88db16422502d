/*
 * Binds layout health_setting: a back title bar; three option texts for off, all day and custom
 * time; rows for start time, end time and period with their value texts; and a confirm button.
 * Each field is looked up once in the constructor and kept final.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout health_setting, its title bar header_bar (written by hand: the build has no view-binding generator). */
public final class HealthSettingBinding implements ViewBinding {
    private final View rootView;
    public final BackTitleBarBinding titleBar;
    public final TextView closeOption;
    public final TextView allDayOption;
    public final TextView customTimeOption;
    /**
     * The rows are kept as plain views, separate from the texts inside them, so a page can hide or
     * click a whole row while writing the value into its text.
     */
    public final View startTimeRow;
    public final View endTimeRow;
    public final View periodRow;
    public final TextView startTimeText;
    public final TextView endTimeText;
    public final TextView periodText;
    public final TextView confirmButton;

    private HealthSettingBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = BackTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.closeOption = rootView.findViewById(R.id.closeOption);
        this.allDayOption = rootView.findViewById(R.id.allDayOption);
        this.customTimeOption = rootView.findViewById(R.id.customTimeOption);
        this.startTimeRow = rootView.findViewById(R.id.startTimeRow);
        this.endTimeRow = rootView.findViewById(R.id.endTimeRow);
        this.periodRow = rootView.findViewById(R.id.periodRow);
        this.startTimeText = rootView.findViewById(R.id.startTimeText);
        this.endTimeText = rootView.findViewById(R.id.endTimeText);
        this.periodText = rootView.findViewById(R.id.periodText);
        this.confirmButton = rootView.findViewById(R.id.confirmButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HealthSettingBinding bind(View rootView) {
        return new HealthSettingBinding(rootView);
    }

    /**
     * Parent only supplies layout parameters during inflation, and the root is attached only when
     * asked; either way, getRoot returns that new root.
     */
    public static HealthSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.health_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HealthSettingBinding(root);
    }
}
