/*
 * Binds layout history_device: a title bar, the product image, texts for the device's mac and sn,
 * a reconnect text, and a connect button. The constructor finds each view once under the root;
 * bind wraps a given root, while inflate creates one first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout history_device (written by hand: the build has no view-binding generator). */
public final class HistoryDeviceBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final ImageView ivHistoryDeviceProduct;
    public final TextView tvHistoryDeviceMac;
    public final TextView tvHistoryDeviceSn;
    public final TextView tvHistoryDeviceReconnect;
    public final View btnHistoryDeviceConnect;

    private HistoryDeviceBinding(View rootView) {
        this.rootView = rootView;
        // The title bar gets its own TitleBarBinding from the titleBar view, so its ids are
        // searched only within that view.
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.ivHistoryDeviceProduct = rootView.findViewById(R.id.ivHistoryDeviceProduct);
        this.tvHistoryDeviceMac = rootView.findViewById(R.id.tvHistoryDeviceMac);
        this.tvHistoryDeviceSn = rootView.findViewById(R.id.tvHistoryDeviceSn);
        this.tvHistoryDeviceReconnect = rootView.findViewById(R.id.tvHistoryDeviceReconnect);
        this.btnHistoryDeviceConnect = rootView.findViewById(R.id.btnHistoryDeviceConnect);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HistoryDeviceBinding bind(View rootView) {
        return new HistoryDeviceBinding(rootView);
    }

    /**
     * The root is inflated with parent only for layout parameters, then added to parent only when
     * attachToParent is true.
     */
    public static HistoryDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.history_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HistoryDeviceBinding(root);
    }
}
