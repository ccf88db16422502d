/*
 * Finds the nickname layout's views once. titleBar is the included title bar, bound through
 * TitleBarBinding, and etNickname is the input field. bind wraps an inflated view; inflate creates
 * the layout and optionally attaches it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.viewbinding.ViewBinding;

/** View binding of layout nickname (written by hand: the build has no view-binding generator). */
public final class NicknameBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final EditText etNickname;

    private NicknameBinding(View rootView) {
        this.rootView = rootView;
        // The include's root is found by id and handed to TitleBarBinding, which looks up the
        // bar's own views inside it.
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.etNickname = rootView.findViewById(R.id.etNickname);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NicknameBinding bind(View rootView) {
        return new NicknameBinding(rootView);
    }

    public static NicknameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached and added afterwards, so root is the layout, not the parent.
        View root = inflater.inflate(R.layout.nickname, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new NicknameBinding(root);
    }
}
