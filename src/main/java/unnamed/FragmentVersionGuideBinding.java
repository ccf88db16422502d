/*
 * Binds the version guide page: a header bar, a header text, two list texts, and under each list
 * three pointer items named low, normal and high. The six pointer items are wrapped in the nested
 * ItemPointerBinding, which keeps only each item's root view. inflate is the only factory, and the
 * private constructor resolves every view once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout fragment_version_guide (written by hand: the build has no view-binding generator). */
public final class FragmentVersionGuideBinding implements ViewBinding {
    private final View rootView;
    public final HeaderBarBinding toolbar;
    public final TextView headerText;
    public final TextView firstListText;
    public final TextView secondListText;
    public final ItemPointerBinding firstLowItem;
    public final ItemPointerBinding firstNormalItem;
    public final ItemPointerBinding firstHighItem;
    public final ItemPointerBinding secondLowItem;
    public final ItemPointerBinding secondNormalItem;
    public final ItemPointerBinding secondHighItem;

    private FragmentVersionGuideBinding(View rootView) {
        this.rootView = rootView;
        this.toolbar = HeaderBarBinding.bind(rootView.findViewById(R.id.toolbar));
        this.headerText = rootView.findViewById(R.id.headerText);
        this.firstListText = rootView.findViewById(R.id.firstListText);
        this.secondListText = rootView.findViewById(R.id.secondListText);
        // Pointer items are made with the package-private constructor rather than a bind method,
        // so each wraps exactly the view found under its id, even when that is null.
        this.firstLowItem = new ItemPointerBinding(rootView.findViewById(R.id.firstLowItem));
        this.firstNormalItem = new ItemPointerBinding(rootView.findViewById(R.id.firstNormalItem));
        this.firstHighItem = new ItemPointerBinding(rootView.findViewById(R.id.firstHighItem));
        this.secondLowItem = new ItemPointerBinding(rootView.findViewById(R.id.secondLowItem));
        this.secondNormalItem = new ItemPointerBinding(rootView.findViewById(R.id.secondNormalItem));
        this.secondHighItem = new ItemPointerBinding(rootView.findViewById(R.id.secondHighItem));
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentVersionGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_version_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentVersionGuideBinding(root);
    }

    /** View binding of layout item_pointer (one reference range). */
    public static final class ItemPointerBinding implements ViewBinding {
        /**
         * Holds only the item's root; any child inside an item must be looked up from getRoot() by
         * whoever uses it.
         */
        private final View rootView;

        /**
         * Takes the view as given, with no lookup or check.
         */
        ItemPointerBinding(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public View getRoot() {
            return rootView;
        }
    }
}
