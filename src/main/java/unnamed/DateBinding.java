/*
 * Wraps the date layout's root view and looks up its range date picker and next button once, in
 * the constructor; callers get an instance by inflating the layout or by binding a view already
 * inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout date (written by hand: the build has no view-binding generator). */
public final class DateBinding implements ViewBinding {
    private final View rootView;
    public final RangeDatePicker datePicker;
    public final TextView btnNext;

    private DateBinding(View rootView) {
        this.rootView = rootView;
        this.datePicker = rootView.findViewById(R.id.datePicker);
        this.btnNext = rootView.findViewById(R.id.btnNext);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DateBinding bind(View rootView) {
        return new DateBinding(rootView);
    }

    public static DateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root takes its layout params from the parent but is added only when asked; a null
        // parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DateBinding(root);
    }
}
