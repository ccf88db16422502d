/*
 * Holds the input views of layout reset_inputs: the country code, the mobile field with its clear
 * button and the password field. Only bind is offered, because this layout is used inside
 * reset_password and that binding wraps it.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout reset_inputs (written by hand: the build has no view-binding generator). */
public final class ResetInputsBinding implements ViewBinding {
    private final View rootView;
    public final TextView countryCodeView;
    public final EditText mobileInput;
    public final View clearButton;
    public final EditText passwordInput;

    private ResetInputsBinding(View rootView) {
        this.rootView = rootView;
        // Each view is found by id once, and an id missing from the layout leaves its field null.
        this.countryCodeView = rootView.findViewById(R.id.countryCodeView);
        this.mobileInput = rootView.findViewById(R.id.mobileInput);
        this.clearButton = rootView.findViewById(R.id.clearButton);
        this.passwordInput = rootView.findViewById(R.id.passwordInput);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ResetInputsBinding bind(View rootView) {
        return new ResetInputsBinding(rootView);
    }
}
