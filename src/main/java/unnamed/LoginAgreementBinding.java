/*
 * Holds the agreement checkbox and its text, looked up once under the root passed to bind.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout login_agreement (written by hand: the build has no view-binding generator). */
public final class LoginAgreementBinding implements ViewBinding {
    private final View rootView;
    public final CheckBox cbAgree;
    public final TextView agreeText;

    private LoginAgreementBinding(View rootView) {
        this.rootView = rootView;
        // Each lookup searches only below rootView. An absent id leaves the field null, because
        // findViewById returns null.
        this.cbAgree = rootView.findViewById(R.id.cbAgree);
        this.agreeText = rootView.findViewById(R.id.agreeText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LoginAgreementBinding bind(View rootView) {
        return new LoginAgreementBinding(rootView);
    }
}
