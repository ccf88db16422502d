/*
 * View binding for the capture permission layout: a tip text plus back and settings buttons,
 * looked up once by id. inflate creates the layout, with a one-argument form that has no parent.
 * bind wraps a view already inflated, and getRoot returns that root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout activity_capture_permission (written by hand: the build has no view-binding generator). */
public final class ActivityCapturePermissionBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvTip;
    public final Button btnBack;
    public final Button btnSettings;

    private ActivityCapturePermissionBinding(View rootView) {
        this.rootView = rootView;
        this.tvTip = rootView.findViewById(R.id.tvTip);
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.btnSettings = rootView.findViewById(R.id.btnSettings);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityCapturePermissionBinding bind(View rootView) {
        return new ActivityCapturePermissionBinding(rootView);
    }

    public static ActivityCapturePermissionBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no layout params from one and is not attached, so the
        // caller must add it or set it as content.
        return inflate(inflater, null, false);
    }

    public static ActivityCapturePermissionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching by addView instead of through inflate keeps the root of the layout as the view
        // the binding wraps in both cases.
        View root = inflater.inflate(R.layout.activity_capture_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ActivityCapturePermissionBinding(root);
    }
}
