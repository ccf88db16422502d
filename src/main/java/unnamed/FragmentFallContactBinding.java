/*
 * Binds the fall contact screen: a top bar bound through TopBarBinding, plus the display and edit
 * views for one contact entry, including its text, field and edit and save controls. The fields
 * are looked up once in the private constructor. bind wraps an existing root, and inflate makes
 * one from fragment_fall_contact.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_fall_contact (written by hand: the build has no view-binding generator). */
public final class FragmentFallContactBinding implements ViewBinding {
    private final View rootView;
    public final TopBarBinding layoutTopbar;
    public final View layoutDisplay;
    public final TextView tvContact;
    public final View btnEdit;
    public final View layoutEdit;
    public final EditText etContact;
    public final View btnSave;

    private FragmentFallContactBinding(View rootView) {
        this.rootView = rootView;
        this.layoutTopbar = TopBarBinding.bind(rootView.findViewById(R.id.layoutTopbar));
        this.layoutDisplay = rootView.findViewById(R.id.layoutDisplay);
        this.tvContact = rootView.findViewById(R.id.tvContact);
        this.btnEdit = rootView.findViewById(R.id.btnEdit);
        this.layoutEdit = rootView.findViewById(R.id.layoutEdit);
        this.etContact = rootView.findViewById(R.id.etContact);
        this.btnSave = rootView.findViewById(R.id.btnSave);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentFallContactBinding bind(View rootView) {
        return new FragmentFallContactBinding(rootView);
    }

    public static FragmentFallContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached inflation returns the layout's own root and lets a non-null parent shape its
        // layout params; attachToParent true requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_fall_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentFallContactBinding(root);
    }
}
