// Stand-in for CameraX (the phone camera is a device): one frame handed to an analyzer, which
// closes it when done.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class ImageProxy implements AutoCloseable {
    private final Bitmap frame;
    private final ImageInfo imageInfo;
    private final Runnable onClose;
    private boolean closed;

    public ImageProxy(Bitmap frame, ImageInfo imageInfo, Runnable onClose) {
        this.frame = frame;
        this.imageInfo = imageInfo;
        this.onClose = onClose;
    }

    public int getWidth() {
        return frame.getWidth();
    }

    public int getHeight() {
        return frame.getHeight();
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The frame's pixels (ARGB_8888). */
    public Bitmap toBitmap() {
        return frame;
    }

    @Override
    public void close() {
        if (closed) return;
        closed = true;
        onClose.run();
    }
}
