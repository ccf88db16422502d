/*
 * Binds the medal list page: a medal top bar and the RecyclerView of medals. inflate ends by
 * calling bind rather than the constructor, so any change to bind also applies to freshly inflated
 * trees.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_medal_list (written by hand: the build has no view-binding generator). */
public final class FragmentMedalListBinding implements ViewBinding {
    private final View rootView;
    public final LayoutMedalTopBarBinding content;
    public final RecyclerView recyclerView;

    private FragmentMedalListBinding(View rootView) {
        this.rootView = rootView;
        // The field content is the top bar binding, wrapped around the view with id content.
        this.content = LayoutMedalTopBarBinding.bind(rootView.findViewById(R.id.content));
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentMedalListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_medal_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentMedalListBinding bind(View rootView) {
        return new FragmentMedalListBinding(rootView);
    }
}
