/*
 * Binds the views of layout fall_detection: the top bar, the on/off switch, three mode labels and
 * the contact row. The constructor runs every lookup once. inflate builds the root and adds it to
 * parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.kyleduo.switchbutton.SwitchButton;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fall_detection (written by hand: the build has no view-binding generator). */
public final class FallDetectionBinding implements ViewBinding {
    private final View rootView;
    public final TopBarBinding topBar;
    public final SwitchButton switchFallDetection;
    /**
     * tvMode0 to tvMode2 are three separate labels, one per mode.
     */
    public final TextView tvMode0;
    public final TextView tvMode1;
    public final TextView tvMode2;
    /**
     * Held as a plain View, so only View methods such as visibility and click listeners apply to
     * the row.
     */
    public final View contactLayout;
    public final TextView tvContact;

    private FallDetectionBinding(View rootView) {
        this.rootView = rootView;
        // Passes the view with id topBar to TopBarBinding.bind, so the top bar's own views are
        // reached through this nested binding.
        this.topBar = TopBarBinding.bind(rootView.findViewById(R.id.topBar));
        this.switchFallDetection = rootView.findViewById(R.id.switchFallDetection);
        this.tvMode0 = rootView.findViewById(R.id.tvMode0);
        this.tvMode1 = rootView.findViewById(R.id.tvMode1);
        this.tvMode2 = rootView.findViewById(R.id.tvMode2);
        this.contactLayout = rootView.findViewById(R.id.contactLayout);
        this.tvContact = rootView.findViewById(R.id.tvContact);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FallDetectionBinding bind(View rootView) {
        return new FallDetectionBinding(rootView);
    }

    public static FallDetectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; parent gives the layout params and is added to only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fall_detection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FallDetectionBinding(root);
    }
}
