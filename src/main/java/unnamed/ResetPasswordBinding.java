/*
 * Holds the views of the reset password screen, found by id once when the binding is built. The
 * title bar and the mobile and password inputs are nested bindings of included layouts, while the
 * code, confirm, error and submit views are plain fields. bind wraps an inflated root, and inflate
 * inflates layout reset_password and adds it to parent only when asked.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout reset_password (written by hand: the build has no view-binding generator). */
public final class ResetPasswordBinding implements ViewBinding {
    private final View rootView;
    public final BackTitleBarBinding titleBar;
    public final ResetInputsBinding inputs;
    public final EditText codeInput;
    public final TextView sendCode;
    public final EditText confirmInput;
    public final View errorView;
    public final View submitButton;

    private ResetPasswordBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = BackTitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        // The inputs block is an included layout, so its fields are reached through this nested
        // binding, for example inputs.mobileInput.
        this.inputs = ResetInputsBinding.bind(rootView.findViewById(R.id.inputs));
        this.codeInput = rootView.findViewById(R.id.codeInput);
        this.sendCode = rootView.findViewById(R.id.sendCode);
        this.confirmInput = rootView.findViewById(R.id.confirmInput);
        this.errorView = rootView.findViewById(R.id.errorView);
        this.submitButton = rootView.findViewById(R.id.submitButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ResetPasswordBinding bind(View rootView) {
        return new ResetPasswordBinding(rootView);
    }

    public static ResetPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so it gets parent's layout params, and a null parent is
        // allowed only when attachToParent is false.
        View root = inflater.inflate(R.layout.reset_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ResetPasswordBinding(root);
    }
}
