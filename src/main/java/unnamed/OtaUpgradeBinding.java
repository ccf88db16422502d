/*
 * Keeps direct references to the views of one ota_upgrade layout so callers look each up once.
 * Every field is filled by findViewById in the constructor, and topBar wraps the included header
 * view in its own binding. An id missing from the layout leaves that field null, and for topBar
 * passes null to HeaderBarBinding.bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout ota_upgrade (written by hand: the build has no view-binding generator). */
public final class OtaUpgradeBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding topBar;
    public final TextView titleText;
    public final TextView headerText;
    public final TextView versionText;
    public final View networkModuleVersionLayout;
    public final TextView networkModuleVersionText;
    public final TextView upgradeButton;

    private OtaUpgradeBinding(View rootView) {
        this.rootView = rootView;
        this.topBar = HeaderBarBinding.bind(rootView.findViewById(R.id.topBar));
        this.titleText = rootView.findViewById(R.id.titleText);
        this.headerText = rootView.findViewById(R.id.headerText);
        this.versionText = rootView.findViewById(R.id.versionText);
        this.networkModuleVersionLayout = rootView.findViewById(R.id.networkModuleVersionLayout);
        this.networkModuleVersionText = rootView.findViewById(R.id.networkModuleVersionText);
        this.upgradeButton = rootView.findViewById(R.id.upgradeButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static OtaUpgradeBinding bind(View rootView) {
        return new OtaUpgradeBinding(rootView);
    }

    public static OtaUpgradeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false and added by hand, so the binding's root is the
        // layout's own view and not the parent; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.ota_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new OtaUpgradeBinding(root);
    }
}
