/*
 * Gives a tabbed page's title text, back and next buttons and tab bar as fields, each looked up by
 * id once in the private constructor. bind wraps a view that already exists, while inflate first
 * creates the tab_fragment view. A view that lacks one of the ids leaves that field null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.tabs.TabLayout;

/** View binding of layout tab_fragment, the title bar with tabs of a tabbed page (written by hand: the build has no view-binding generator). */
public final class TabFragmentBinding implements ViewBinding {
    private final View rootView;
    public final TextView titleText;
    public final View backButton;
    public final View nextButton;
    public final TabLayout tabLayout;

    private TabFragmentBinding(View rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.backButton = rootView.findViewById(R.id.backButton);
        this.nextButton = rootView.findViewById(R.id.nextButton);
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static TabFragmentBinding bind(View rootView) {
        return new TabFragmentBinding(rootView);
    }

    public static TabFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the returned root is the layout's own root,
        // and it is then added by hand. Parent must therefore be non-null whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.tab_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TabFragmentBinding(root);
    }
}
