/*
 * Gives the contact screen its views in one place: the top bar through ViewTopbarBinding, the
 * search field with its clear and cancel controls, the contact list and a LetterIndexView. Lookups
 * run once under the root in the private constructor. With no bind method, every instance comes
 * from inflate.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_contact (written by hand: the build has no view-binding generator). */
public final class FragmentContactBinding implements ViewBinding {
    private final View rootView;
    public final ViewTopbarBinding viewTopbar;
    public final EditText etContactSearch;
    public final View ivClearContactSearch;
    public final TextView tvSearchCancel;
    public final RecyclerView rvContact;
    public final LetterIndexView aivContact;

    private FragmentContactBinding(View rootView) {
        this.rootView = rootView;
        // The top bar is an included layout, bound through its own binding so its child views come
        // from that included view.
        this.viewTopbar = ViewTopbarBinding.bind(rootView.findViewById(R.id.viewTopbar));
        this.etContactSearch = rootView.findViewById(R.id.etContactSearch);
        this.ivClearContactSearch = rootView.findViewById(R.id.ivClearContactSearch);
        this.tvSearchCancel = rootView.findViewById(R.id.tvSearchCancel);
        this.rvContact = rootView.findViewById(R.id.rvContact);
        this.aivContact = rootView.findViewById(R.id.aivContact);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentContactBinding(root);
    }
}
