/*
 * Finds the agreement layout's check box and text once, in the constructor. bind inflates nothing,
 * so the caller passes a root that is already inflated.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout agreement (written by hand: the build has no view-binding generator). */
public final class AgreementBinding implements ViewBinding {
    private final View rootView;
    public final CheckBox agreeCheckBox;
    public final TextView agreeText;

    private AgreementBinding(View rootView) {
        this.rootView = rootView;
        // findViewById gives null when the root lacks the id, so the field can be null with no
        // error.
        this.agreeCheckBox = rootView.findViewById(R.id.agreeCheckBox);
        this.agreeText = rootView.findViewById(R.id.agreeText);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AgreementBinding bind(View rootView) {
        return new AgreementBinding(rootView);
    }
}
