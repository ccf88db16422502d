package unnamed;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of the sleep page's title bar (layout header_bar: back and title; written by hand). */
public final class SleepTitleBarBinding implements ViewBinding {
    private final View rootView;
    public final View back;
    public final TextView title;

    private SleepTitleBarBinding(View rootView) {
        this.rootView = rootView;
        this.back = rootView.findViewById(R.id.backButton);
        this.title = rootView.findViewById(R.id.titleText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SleepTitleBarBinding bind(View rootView) {
        return new SleepTitleBarBinding(rootView);
    }
}
