/*
 * Holds the views of the reminder detail screen, each found by id once when the binding is
 * created. The save button and the group of edit actions with delete and update are exposed as
 * plain Views, so the screen decides which of them to show. bind wraps an inflated root, and
 * inflate inflates layout reminder_detail and adds it to parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout reminder_detail (written by hand: the build has no view-binding generator). */
public final class ReminderDetailBinding implements ViewBinding {
    private final View rootView;
    public final TopBarBinding titleBar;
    public final View layoutReminderType;
    public final TextView tvReminderType;
    public final EditText etSubTitle;
    public final RecyclerView rvConfig;
    public final View btnSave;
    public final View layoutEditActions;
    public final View btnDelete;
    public final View btnUpdate;

    private ReminderDetailBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so it gets its own binding from the included root.
        this.titleBar = TopBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.layoutReminderType = rootView.findViewById(R.id.layoutReminderType);
        this.tvReminderType = rootView.findViewById(R.id.tvReminderType);
        this.etSubTitle = rootView.findViewById(R.id.etSubTitle);
        this.rvConfig = rootView.findViewById(R.id.rvConfig);
        this.btnSave = rootView.findViewById(R.id.btnSave);
        this.layoutEditActions = rootView.findViewById(R.id.layoutEditActions);
        this.btnDelete = rootView.findViewById(R.id.btnDelete);
        this.btnUpdate = rootView.findViewById(R.id.btnUpdate);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ReminderDetailBinding bind(View rootView) {
        return new ReminderDetailBinding(rootView);
    }

    public static ReminderDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params, and attaching
        // is done by hand, so a null parent is only allowed when attachToParent is false.
        View root = inflater.inflate(R.layout.reminder_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ReminderDetailBinding(root);
    }
}
