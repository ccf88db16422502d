/*
 * Binds layout health_options_container: a title bar, bound as a header bar from the view with id
 * titleBar, above the RecyclerView of options.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout health_options_container (written by hand: the build has no view-binding generator). */
public final class HealthOptionsContainerBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final RecyclerView optionList;

    private HealthOptionsContainerBinding(View rootView) {
        this.rootView = rootView;
        // The nested binding searches its ids only under the titleBar view; if that view is
        // missing, bind receives null and fails at its first lookup.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.optionList = rootView.findViewById(R.id.optionList);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HealthOptionsContainerBinding bind(View rootView) {
        return new HealthOptionsContainerBinding(rootView);
    }

    public static HealthOptionsContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.health_options_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HealthOptionsContainerBinding(root);
    }
}
