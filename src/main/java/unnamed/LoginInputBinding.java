/*
 * Holds the country code text, the phone and code inputs and their two clear views, all looked up
 * under the root given to bind. LoginCodeBinding creates one from its layoutInput view.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout login_input (written by hand: the build has no view-binding generator). */
public final class LoginInputBinding implements ViewBinding {
    private final View rootView;
    public final TextView tvCountryCode;
    public final EditText etPhone;
    public final View ivClearPhone;
    public final EditText etCode;
    public final View ivClearCode;

    /**
     * Every lookup searches only below rootView, so any id absent from that subtree leaves its
     * field null.
     */
    private LoginInputBinding(View rootView) {
        this.rootView = rootView;
        this.tvCountryCode = rootView.findViewById(R.id.tvCountryCode);
        this.etPhone = rootView.findViewById(R.id.etPhone);
        this.ivClearPhone = rootView.findViewById(R.id.ivClearPhone);
        this.etCode = rootView.findViewById(R.id.etCode);
        this.ivClearCode = rootView.findViewById(R.id.ivClearCode);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static LoginInputBinding bind(View rootView) {
        return new LoginInputBinding(rootView);
    }
}
