/*
 * Binds the views of the settings page's layout. Both factories hand a root view to the private
 * constructor, which looks up the title bar and the list by id once; the title bar's view becomes
 * the root of its own nested binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout settings (written by hand: the build has no view-binding generator). */
public final class SettingsBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final RecyclerView rvSettings;

    private SettingsBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.rvSettings = rootView.findViewById(R.id.rvSettings);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SettingsBinding bind(View rootView) {
        return new SettingsBinding(rootView);
    }

    public static SettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the inflater size the root from the parent's
        // layout params. The view is then added by hand only when asked. A null parent with
        // attachToParent true would fail at addView.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SettingsBinding(root);
    }
}
