/*
 * Ties the user_info_setting layout to typed fields: the header bar, bound through its own
 * binding, and the list. The constructor reads each view once by id. bind wraps an inflated view,
 * and inflate creates the view first.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout user_info_setting (written by hand: the build has no view-binding generator). */
public final class UserInfoSettingBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding titleBar;
    public final RecyclerView recyclerView;

    private UserInfoSettingBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = HeaderBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static UserInfoSettingBinding bind(View rootView) {
        return new UserInfoSettingBinding(rootView);
    }

    public static UserInfoSettingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Here the parent only supplies layout params; the root joins it through addView only when
        // attachToParent asks for that.
        View root = inflater.inflate(R.layout.user_info_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new UserInfoSettingBinding(root);
    }
}
