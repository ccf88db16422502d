/*
 * Holds the views of the reminder list screen, found by id once when the binding is built: the top
 * bar binding, the list and the add button. bind wraps an inflated root, and inflate inflates
 * layout reminder_list and attaches it to parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout reminder_list (written by hand: the build has no view-binding generator). */
public final class ReminderListBinding implements ViewBinding {
    private final View rootView;
    public final TopTitleBinding topBar;
    public final RecyclerView reminderRv;
    public final View addBtn;

    private ReminderListBinding(View rootView) {
        this.rootView = rootView;
        // The top bar is an included layout and gets its own binding from the included root.
        this.topBar = TopTitleBinding.bind(rootView.findViewById(R.id.topBar));
        this.reminderRv = rootView.findViewById(R.id.reminderRv);
        this.addBtn = rootView.findViewById(R.id.addBtn);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ReminderListBinding bind(View rootView) {
        return new ReminderListBinding(rootView);
    }

    public static ReminderListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it takes parent's layout params, and parent must not
        // be null when attachToParent is true.
        View root = inflater.inflate(R.layout.reminder_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ReminderListBinding(root);
    }
}
