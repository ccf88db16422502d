/*
 * Gathers the login layout's input fields, its buttons and a nested agreement binding, each looked
 * up once from one root view. inflate creates that root and bind wraps an existing one. Both end
 * in the private constructor, so every field is fixed at construction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding of layout login (written by hand: the build has no view-binding generator). */
public final class LoginBinding implements ViewBinding {
    private final View rootView;
    public final TextInputLayout usernameLayout;
    public final TextInputEditText etUsername;
    public final TextInputLayout passwordLayout;
    public final TextInputEditText etPassword;
    /**
     * The buttons are held as plain View. Callers can attach click listeners but get no
     * button-specific API.
     */
    public final View loginButton;
    public final View quickLoginButton;
    public final View registerButton;
    public final View forgotButton;
    public final View userAgreementButton;
    public final AgreementBinding agreementLayout;

    private LoginBinding(View rootView) {
        this.rootView = rootView;
        this.usernameLayout = rootView.findViewById(R.id.usernameLayout);
        this.etUsername = rootView.findViewById(R.id.etUsername);
        this.passwordLayout = rootView.findViewById(R.id.passwordLayout);
        this.etPassword = rootView.findViewById(R.id.etPassword);
        this.loginButton = rootView.findViewById(R.id.loginButton);
        this.quickLoginButton = rootView.findViewById(R.id.quickLoginButton);
        this.registerButton = rootView.findViewById(R.id.registerButton);
        this.forgotButton = rootView.findViewById(R.id.forgotButton);
        this.userAgreementButton = rootView.findViewById(R.id.userAgreementButton);
        // The agreement section gets its own binding rooted at its view, so its children are
        // searched only inside that section.
        this.agreementLayout = AgreementBinding.bind(rootView.findViewById(R.id.agreementLayout));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LoginBinding bind(View rootView) {
        return new LoginBinding(rootView);
    }

    public static LoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the root takes parent's layout params while staying detached. It
        // is added below only when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LoginBinding(root);
    }
}
