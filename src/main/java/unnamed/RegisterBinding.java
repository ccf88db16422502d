/*
 * Holds the views of the register screen, each looked up by id once when the binding is built.
 * bind wraps a root view that is already inflated, and inflate first inflates layout register and
 * can add it to parent. nagivationBar and privacyPolicyCheckBox are nested bindings of included
 * layouts, built from those layouts' root views, while the other fields are plain views.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout register (written by hand: the build has no view-binding generator). */
public final class RegisterBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding nagivationBar;
    public final TextView countryCode;
    public final EditText phone;
    public final View clearPhone;
    public final EditText email;
    public final EditText code;
    public final View clearCode;
    public final TextView sendCode;
    public final View login;
    public final AgreementBinding privacyPolicyCheckBox;

    private RegisterBinding(View rootView) {
        this.rootView = rootView;
        // The title bar is an included layout, so its own binding is built from the included root
        // that is found by this id.
        this.nagivationBar = TitleBarBinding.bind(rootView.findViewById(R.id.nagivationBar));
        this.countryCode = rootView.findViewById(R.id.countryCode);
        this.phone = rootView.findViewById(R.id.phone);
        this.clearPhone = rootView.findViewById(R.id.clearPhone);
        this.email = rootView.findViewById(R.id.email);
        this.code = rootView.findViewById(R.id.code);
        this.clearCode = rootView.findViewById(R.id.clearCode);
        this.sendCode = rootView.findViewById(R.id.sendCode);
        this.login = rootView.findViewById(R.id.login);
        this.privacyPolicyCheckBox = AgreementBinding.bind(rootView.findViewById(R.id.privacyPolicyCheckBox));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static RegisterBinding bind(View rootView) {
        return new RegisterBinding(rootView);
    }

    public static RegisterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent, and
        // attaching is done by hand below, so parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RegisterBinding(root);
    }
}
