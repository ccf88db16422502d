/*
 * Looks up the qr_scan layout's camera preview, tip text and title bar once, in the constructor.
 * The title bar's own children are reached through a nested TitleBarBinding bound to the titleBar
 * view. bind and inflate both end in that constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout qr_scan (written by hand: the build has no view-binding generator). */
public final class QrScanBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final PreviewView previewView;
    public final TextView tvScanTips;

    private QrScanBinding(View rootView) {
        this.rootView = rootView;
        // The included title bar view is handed to TitleBarBinding, so fields such as
        // titleBar.tvTitle come from that nested binding.
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.previewView = rootView.findViewById(R.id.previewView);
        this.tvScanTips = rootView.findViewById(R.id.tvScanTips);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static QrScanBinding bind(View rootView) {
        return new QrScanBinding(rootView);
    }

    public static QrScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below, which runs only when attachToParent is true.
        View root = inflater.inflate(R.layout.qr_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new QrScanBinding(root);
    }
}
