// Stand-in for CameraX (the phone camera is a device): what a use case shares. The simulated
// camera (ProcessCameraProvider) binds it and hands it frames.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.camera.lifecycle.ProcessCameraProvider;

public abstract class UseCase {
    private int targetRotation;
    private ProcessCameraProvider camera;

    public void setTargetRotation(int rotation) {
        targetRotation = rotation;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    /** The camera this use case is bound to, null when unbound. */
    public ProcessCameraProvider getCamera() {
        return camera;
    }

    public void setCamera(ProcessCameraProvider camera) {
        this.camera = camera;
    }

    /** A new frame of the bound camera. */
    public void onFrame(Bitmap frame) {
    }
}
