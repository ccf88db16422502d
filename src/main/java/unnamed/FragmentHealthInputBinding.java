/*
 * Binds the health-input layout's back title bar and its FragmentContainerView
 * womenHealthInputLayout. bind wraps an existing tree and inflate builds one; both end in the same
 * private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_health_input (written by hand: the build has no view-binding generator). */
public final class FragmentHealthInputBinding implements ViewBinding {
    private final View rootView;
    public final BackTitleBarBinding content;
    public final FragmentContainerView womenHealthInputLayout;

    private FragmentHealthInputBinding(View rootView) {
        this.rootView = rootView;
        // The field named content holds the back title bar, looked up under R.id.titleBar, so code
        // that needs the title bar goes through content.
        this.content = BackTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.womenHealthInputLayout = rootView.findViewById(R.id.womenHealthInputLayout);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentHealthInputBinding bind(View rootView) {
        return new FragmentHealthInputBinding(rootView);
    }

    /**
     * A true attachToParent needs a non-null parent, because the view is added with parent.addView
     * after inflation.
     */
    public static FragmentHealthInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_health_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHealthInputBinding(root);
    }
}
