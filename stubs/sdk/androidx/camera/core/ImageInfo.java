// Stand-in for CameraX (the phone camera is a device): what is known of a frame.
package androidx.camera.core;

public final class ImageInfo {
    private final int rotationDegrees;
    private final long timestamp;

    public ImageInfo(int rotationDegrees, long timestamp) {
        this.rotationDegrees = rotationDegrees;
        this.timestamp = timestamp;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
