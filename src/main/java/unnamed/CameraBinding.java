/*
 * Holds the camera layout's views, each looked up once by id when the binding is made, so the page
 * reaches them through fields. bind wraps a view that is already inflated; inflate creates the
 * layout and can add it to a parent. Each field is whatever findViewById found under the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

/** View binding of layout camera (written by hand: the build has no view-binding generator). */
public final class CameraBinding implements ViewBinding {
    private final View rootView;
    public final PreviewView viewFinder;
    public final TextView countdownText;
    public final ImageView thumbnail;
    public final Button takePictureButton;
    public final ImageView switchCameraButton;
    public final View permissionContainer;
    public final Button permissionButton;

    private CameraBinding(View rootView) {
        this.rootView = rootView;
        this.viewFinder = rootView.findViewById(R.id.viewFinder);
        this.countdownText = rootView.findViewById(R.id.countdownText);
        this.thumbnail = rootView.findViewById(R.id.thumbnail);
        this.takePictureButton = rootView.findViewById(R.id.takePictureButton);
        this.switchCameraButton = rootView.findViewById(R.id.switchCameraButton);
        this.permissionContainer = rootView.findViewById(R.id.permissionContainer);
        this.permissionButton = rootView.findViewById(R.id.permissionButton);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CameraBinding bind(View rootView) {
        return new CameraBinding(rootView);
    }

    public static CameraBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes are not applied until it is added
        // somewhere.
        return inflate(inflater, null, false);
    }

    public static CameraBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the parent only supplies layout params; when attachToParent is
        // true, parent must not be null, because it is added explicitly below.
        View root = inflater.inflate(R.layout.camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new CameraBinding(root);
    }
}
