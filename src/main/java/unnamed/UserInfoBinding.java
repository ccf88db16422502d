/*
 * Ties the user_info layout to typed fields, each looked up once by id in the constructor: the
 * marked title bar, the settings list and the save button. bind wraps an existing view, and
 * inflate creates the layout and may attach it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout user_info (written by hand: the build has no view-binding generator). */
public final class UserInfoBinding implements ViewBinding {
    private final View rootView;
    public final MarkTitleBarBinding clTitle;
    public final RecyclerView rvSettings;
    public final View btnSave;

    private UserInfoBinding(View rootView) {
        this.rootView = rootView;
        this.clTitle = MarkTitleBarBinding.bind(rootView.findViewById(R.id.clTitle));
        this.rvSettings = rootView.findViewById(R.id.rvSettings);
        this.btnSave = rootView.findViewById(R.id.btnSave);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static UserInfoBinding bind(View rootView) {
        return new UserInfoBinding(rootView);
    }

    public static UserInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching gives the root the parent's layout
        // params. The root is added to the parent by hand only when attachToParent is true.
        View root = inflater.inflate(R.layout.user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new UserInfoBinding(root);
    }
}
