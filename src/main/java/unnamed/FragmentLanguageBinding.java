/*
 * Binds the language page: a header bar wrapped in its own binding and the RecyclerView of
 * languages. inflate is its only factory, so the page always builds a fresh view tree rather than
 * wrapping one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_language (written by hand: the build has no view-binding generator). */
public final class FragmentLanguageBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding topBar;
    public final RecyclerView languageRv;

    private FragmentLanguageBinding(View rootView) {
        this.rootView = rootView;
        // topBar wraps the view under R.id.topBar with HeaderBarBinding.bind, so the header's own
        // children are reached through that nested binding.
        this.topBar = HeaderBarBinding.bind(rootView.findViewById(R.id.topBar));
        this.languageRv = rootView.findViewById(R.id.languageRv);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentLanguageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_language, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentLanguageBinding(root);
    }
}
