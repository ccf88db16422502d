/*
 * Binds the background-protection page. inflate or bind hands a root view to the constructor,
 * which looks up the two buttons and wraps the included title bar in its own TitleBarBinding.
 * BackgroundProtectFragment inflates it in onCreateView and reads the fields afterwards.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.viewbinding.ViewBinding;

/** View binding of layout background_protect (written by hand: the build has no view-binding generator). */
public final class BackgroundProtectBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final Button btnIgnoreBattery;
    public final Button btnAppSettings;

    private BackgroundProtectBinding(View rootView) {
        this.rootView = rootView;
        // The titleBar id must be on the included bar's root, because TitleBarBinding.bind is
        // given that view.
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.btnIgnoreBattery = rootView.findViewById(R.id.btnIgnoreBattery);
        this.btnAppSettings = rootView.findViewById(R.id.btnAppSettings);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BackgroundProtectBinding bind(View rootView) {
        return new BackgroundProtectBinding(rootView);
    }

    public static BackgroundProtectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent still supplies the layout params when the view is not attached. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.background_protect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BackgroundProtectBinding(root);
    }
}
