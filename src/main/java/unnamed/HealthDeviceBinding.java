/*
 * Binds layout health_device, whose root is itself a FragmentContainerView, so the root and
 * containerLayout are the same view. Both inflate and bind cast the root to that type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout health_device, the host of the watch's health settings pages (written by hand: the build has no view-binding generator). */
public final class HealthDeviceBinding implements ViewBinding {
    private final FragmentContainerView rootView;
    public final FragmentContainerView containerLayout;

    private HealthDeviceBinding(FragmentContainerView rootView) {
        this.rootView = rootView;
        this.containerLayout = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static HealthDeviceBinding bind(View rootView) {
        return new HealthDeviceBinding((FragmentContainerView) rootView);
    }

    /**
     * Inflates without attaching, then adds the root to parent only on request; with
     * attachToParent true, a null parent throws at addView.
     */
    public static HealthDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.health_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HealthDeviceBinding((FragmentContainerView) root);
    }
}
