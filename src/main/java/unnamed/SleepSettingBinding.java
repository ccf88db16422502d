/*
 * Binds the views of the sleep settings layout. The constructor looks up the nested title bar, the
 * three status texts, the start, end and goal rows and their texts once, by id; the title bar's
 * view becomes the root of its own binding. inflate builds the root, while bind wraps one the
 * caller already has.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout sleep_setting (written by hand: the build has no view-binding generator). */
public final class SleepSettingBinding implements ViewBinding {
    private final View rootView;
    public final SleepTitleBarBinding content;
    public final TextView status0;
    public final TextView status1;
    public final TextView status2;
    public final View startRow;
    public final View endRow;
    public final View goalRow;
    public final TextView startText;
    public final TextView endText;
    public final TextView goalText;

    private SleepSettingBinding(View rootView) {
        this.rootView = rootView;
        // The view with id content is handed to the title bar binding, which finds the back and
        // title views inside it.
        this.content = SleepTitleBarBinding.bind(rootView.findViewById(R.id.content));
        this.status0 = rootView.findViewById(R.id.status0);
        this.status1 = rootView.findViewById(R.id.status1);
        this.status2 = rootView.findViewById(R.id.status2);
        this.startRow = rootView.findViewById(R.id.startRow);
        this.endRow = rootView.findViewById(R.id.endRow);
        this.goalRow = rootView.findViewById(R.id.goalRow);
        this.startText = rootView.findViewById(R.id.startText);
        this.endText = rootView.findViewById(R.id.endText);
        this.goalText = rootView.findViewById(R.id.goalText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SleepSettingBinding bind(View rootView) {
        return new SleepSettingBinding(rootView);
    }

    public static SleepSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only for layout params here. The root is attached by hand only
        // when asked, so a null parent must come with attachToParent false.
        View root = inflater.inflate(R.layout.sleep_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SleepSettingBinding(root);
    }
}
