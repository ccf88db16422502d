/*
 * Collects the add-device screen's views: the title bar as its own TitleBarBinding, the list of
 * scanned devices and the search-again text. All lookups happen once in the private constructor,
 * reached through bind for an existing view or through inflate for a new one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_add_device (written by hand: the build has no view-binding generator). */
public final class FragmentAddDeviceBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final RecyclerView rvScanDevices;
    public final TextView tvSearchAgain;

    private FragmentAddDeviceBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.rvScanDevices = rootView.findViewById(R.id.rvScanDevices);
        this.tvSearchAgain = rootView.findViewById(R.id.tvSearchAgain);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAddDeviceBinding bind(View rootView) {
        return new FragmentAddDeviceBinding(rootView);
    }

    public static FragmentAddDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so the returned root is its own top view, and parent,
        // when given, only shapes its layout params. attachToParent true needs a non-null parent
        // for the addView below.
        View root = inflater.inflate(R.layout.fragment_add_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentAddDeviceBinding(root);
    }
}
