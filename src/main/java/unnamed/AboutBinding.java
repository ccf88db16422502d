/*
 * View binding for the about layout: the page's views are looked up once by id and kept as fields.
 * inflate creates the layout and bind wraps a view already inflated. Both end in the private
 * constructor, and getRoot returns that root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout about (written by hand: the build has no view-binding generator). */
public final class AboutBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final TextView tvVersion;
    public final View privacyPolicyButton;
    public final View userAgreementButton;
    public final View checkUpgradeButton;
    public final View upgradeDot;
    public final TextView tvUpgradeBadge;
    public final TextView tvAppUpdate;

    private AboutBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so its own views are bound through HeaderBarBinding
        // from its root.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        // Each lookup searches the root's subtree; a field stays null when the layout has no such
        // id.
        this.tvVersion = rootView.findViewById(R.id.tvVersion);
        this.privacyPolicyButton = rootView.findViewById(R.id.privacyPolicyButton);
        this.userAgreementButton = rootView.findViewById(R.id.userAgreementButton);
        this.checkUpgradeButton = rootView.findViewById(R.id.checkUpgradeButton);
        this.upgradeDot = rootView.findViewById(R.id.upgradeDot);
        this.tvUpgradeBadge = rootView.findViewById(R.id.tvUpgradeBadge);
        this.tvAppUpdate = rootView.findViewById(R.id.tvAppUpdate);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AboutBinding bind(View rootView) {
        return new AboutBinding(rootView);
    }

    public static AboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false gives the root its layout params from the parent
        // while adding it only on request.
        View root = inflater.inflate(R.layout.about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AboutBinding(root);
    }
}
