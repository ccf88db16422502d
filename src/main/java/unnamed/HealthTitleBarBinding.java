/*
 * Binds layout health_title_bar: a title with its icon, a date text, and start and end buttons,
 * each found once by id under the given root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout health_title_bar (written by hand: the build has no view-binding generator). */
public final class HealthTitleBarBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTitle;
    public final View titleIcon;
    public final TextView tvDate;
    public final View btnStart;
    public final View btnEnd;

    /**
     * No lookup is checked: an id missing from the layout leaves its field null, and callers find
     * out only when they use it.
     */
    private HealthTitleBarBinding(View rootView) {
        this.rootView = rootView;
        this.tvTitle = rootView.findViewById(R.id.tvTitle);
        this.titleIcon = rootView.findViewById(R.id.titleIcon);
        this.tvDate = rootView.findViewById(R.id.tvDate);
        this.btnStart = rootView.findViewById(R.id.btnStart);
        this.btnEnd = rootView.findViewById(R.id.btnEnd);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HealthTitleBarBinding bind(View rootView) {
        return new HealthTitleBarBinding(rootView);
    }

    /**
     * With attachToParent true, the root is added to parent after inflation rather than during it,
     * so the binding is built from the inflated root either way.
     */
    public static HealthTitleBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.health_title_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HealthTitleBarBinding(root);
    }
}
