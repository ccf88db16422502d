/*
 * Gives the feedback screen's code typed access to its views, so they are reached by field instead
 * of by id. The private constructor looks up each child once under the given root and keeps it in
 * a final field. bind wraps a view that already exists, and inflate builds the layout from
 * feedback first and then wraps it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout feedback (written by hand: the build has no view-binding generator). */
public final class FeedbackBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final RecyclerView chipList;
    public final EditText descriptionInput;
    public final TextView descriptionCount;
    public final RecyclerView imageList;
    public final EditText emailInput;
    public final TextView submitButton;

    private FeedbackBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so it gets its own HeaderBarBinding, built from
        // that included view rather than from the root.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.chipList = rootView.findViewById(R.id.chipList);
        this.descriptionInput = rootView.findViewById(R.id.descriptionInput);
        this.descriptionCount = rootView.findViewById(R.id.descriptionCount);
        this.imageList = rootView.findViewById(R.id.imageList);
        this.emailInput = rootView.findViewById(R.id.emailInput);
        this.submitButton = rootView.findViewById(R.id.submitButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FeedbackBinding bind(View rootView) {
        return new FeedbackBinding(rootView);
    }

    public static FeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's own top view while parent still supplies its
        // layout params, so the constructor searches that view and not parent; attachToParent true
        // needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FeedbackBinding(root);
    }
}
