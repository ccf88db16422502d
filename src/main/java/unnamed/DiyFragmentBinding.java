/*
 * Binds the views of layout diy_fragment. Each view is looked up once, when the binding is built.
 * bind wraps a root that already exists. inflate builds the root from the layout and adds it to
 * parent only when asked. Each field keeps the view with its id under the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout diy_fragment (written by hand: the build has no view-binding generator). */
public final class DiyFragmentBinding implements ViewBinding {
    private final View rootView;
    public final Button actionButton;
    public final ImageView faceImage;
    public final ImageView customBgImage;
    public final ImageView previewImage;
    public final ImageView overlayImage;
    public final Button clearBackgroundButton;
    public final RecyclerView recyclerView;

    /**
     * findViewById returns null for an id that is not under the root, so a missing view leaves its
     * field null without any error.
     */
    private DiyFragmentBinding(View rootView) {
        this.rootView = rootView;
        this.actionButton = rootView.findViewById(R.id.actionButton);
        this.faceImage = rootView.findViewById(R.id.faceImage);
        this.customBgImage = rootView.findViewById(R.id.customBgImage);
        this.previewImage = rootView.findViewById(R.id.previewImage);
        this.overlayImage = rootView.findViewById(R.id.overlayImage);
        this.clearBackgroundButton = rootView.findViewById(R.id.clearBackgroundButton);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Does no checks; it only performs the lookups of the constructor.
     */
    public static DiyFragmentBinding bind(View rootView) {
        return new DiyFragmentBinding(rootView);
    }

    public static DiyFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that the binding gets the layout root; parent still
        // supplies the layout params, and it must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.diy_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DiyFragmentBinding(root);
    }
}
