/*
 * Holds the views of the reminder select layout, found by id once when the binding is built: the
 * title, the list of options and the confirm button. bind wraps an inflated root, and inflate
 * inflates layout reminder_select and adds it to parent only when attachToParent is true.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout reminder_select (written by hand: the build has no view-binding generator). */
public final class ReminderSelectBinding implements ViewBinding {
    private final View rootView;
    public final TextView title;
    public final RecyclerView recyclerView;
    public final View confirm;

    private ReminderSelectBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null for an id missing from the layout, and the field then stays null
        // rather than failing here.
        this.title = rootView.findViewById(R.id.title);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.confirm = rootView.findViewById(R.id.confirm);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ReminderSelectBinding bind(View rootView) {
        return new ReminderSelectBinding(rootView);
    }

    public static ReminderSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it takes parent's layout params, and it is added by
        // hand below.
        View root = inflater.inflate(R.layout.reminder_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ReminderSelectBinding(root);
    }
}
