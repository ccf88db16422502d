/*
 * Binds the code-login layout. Its input section and agreement section become nested bindings on
 * their own root views, and two further views are found once from the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

/** View binding of layout login_code (written by hand: the build has no view-binding generator). */
public final class LoginCodeBinding implements ViewBinding {
    private final View rootView;
    public final LoginInputBinding layoutInput;
    public final View btnLogin;
    public final View tvLoginByCode;
    public final LoginAgreementBinding layoutAgreement;

    private LoginCodeBinding(View rootView) {
        this.rootView = rootView;
        // The nested binding searches only inside the layoutInput view, so the same ids used
        // elsewhere in the layout do not clash.
        this.layoutInput = LoginInputBinding.bind(rootView.findViewById(R.id.layoutInput));
        this.btnLogin = rootView.findViewById(R.id.btnLogin);
        this.tvLoginByCode = rootView.findViewById(R.id.tvLoginByCode);
        this.layoutAgreement = LoginAgreementBinding.bind(rootView.findViewById(R.id.layoutAgreement));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LoginCodeBinding bind(View rootView) {
        return new LoginCodeBinding(rootView);
    }

    public static LoginCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent only when attachToParent is true, which then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.login_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LoginCodeBinding(root);
    }
}
