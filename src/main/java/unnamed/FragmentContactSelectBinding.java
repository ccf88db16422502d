/*
 * Bundles the contact selection screen's title bar, count text, search field, contact list and
 * confirm control, each found once by id under the root. Only inflate builds it, so the root is
 * always one this class inflated from fragment_contact_select.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_contact_select (written by hand: the build has no view-binding generator). */
public final class FragmentContactSelectBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding titleBar;
    public final TextView countText;
    public final EditText etSearch;
    public final RecyclerView rvContact;
    public final View btnConfirm;

    private FragmentContactSelectBinding(View rootView) {
        this.rootView = rootView;
        this.titleBar = TitleBarBinding.bind(rootView.findViewById(R.id.titleBar));
        this.countText = rootView.findViewById(R.id.countText);
        this.etSearch = rootView.findViewById(R.id.etSearch);
        this.rvContact = rootView.findViewById(R.id.rvContact);
        this.btnConfirm = rootView.findViewById(R.id.btnConfirm);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentContactSelectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added below only when asked, so getRoot returns the
        // layout's own top view in both cases.
        View root = inflater.inflate(R.layout.fragment_contact_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentContactSelectBinding(root);
    }
}
