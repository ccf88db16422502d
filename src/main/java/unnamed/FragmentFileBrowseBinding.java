/*
 * Wraps the inflated file-browse layout so callers reach its title bar and two RecyclerViews
 * through fields instead of repeated lookups. inflate builds the view tree and hands its root to
 * the private constructor, which resolves every child once; getRoot then returns that same root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_file_browse (written by hand: the build has no view-binding generator). */
public final class FragmentFileBrowseBinding implements ViewBinding {
    private final View rootView;
    public final TitleBarBinding topBar;
    public final RecyclerView rvFilePath;
    public final RecyclerView rvFileList;

    private FragmentFileBrowseBinding(View rootView) {
        this.rootView = rootView;
        this.topBar = TitleBarBinding.bind(rootView.findViewById(R.id.topBar));
        this.rvFilePath = rootView.findViewById(R.id.rvFilePath);
        this.rvFileList = rootView.findViewById(R.id.rvFileList);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentFileBrowseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view by hand keeps root as the layout's own
        // top view; letting inflate attach would return parent instead. parent may be null only
        // when attachToParent is false, since a true flag calls parent.addView.
        View root = inflater.inflate(R.layout.fragment_file_browse, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentFileBrowseBinding(root);
    }
}
