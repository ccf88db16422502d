/*
 * Binds layout heart_rate_setting: a header bar bound from its titleBar view, an enable switch, a
 * layout for each of the normal and smart modes, and two image views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.kyleduo.switchbutton.SwitchButton;
import androidx.viewbinding.ViewBinding;

/** View binding of layout heart_rate_setting (written by hand: the build has no view-binding generator). */
public final class HeartRateSettingBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    /**
     * findViewById's generic result is cast to SwitchButton on assignment, so a view of another
     * type under this id throws ClassCastException when the binding is built.
     */
    public final SwitchButton enableSwitch;
    public final View normalModeLayout;
    public final View smartModeLayout;
    public final View ivHeartRateSmart;
    public final View ivHeartRateReal;

    private HeartRateSettingBinding(View rootView) {
        this.rootView = rootView;
        // The header bar is bound from the included view, so its title and back button are
        // searched only inside it.
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.enableSwitch = rootView.findViewById(R.id.enableSwitch);
        this.normalModeLayout = rootView.findViewById(R.id.normalModeLayout);
        this.smartModeLayout = rootView.findViewById(R.id.smartModeLayout);
        this.ivHeartRateSmart = rootView.findViewById(R.id.ivHeartRateSmart);
        this.ivHeartRateReal = rootView.findViewById(R.id.ivHeartRateReal);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HeartRateSettingBinding bind(View rootView) {
        return new HeartRateSettingBinding(rootView);
    }

    public static HeartRateSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.heart_rate_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HeartRateSettingBinding(root);
    }
}
