// Stand-in for CameraX (the phone camera is a device): takes the bound camera's current frame as
// the picture and saves it as a JPEG, to the file or the MediaStore row the options name.
package androidx.camera.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_INVALID_CAMERA = 4;

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    private ImageCapture() {
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        if (getCamera() == null) {
            ImageCaptureException e = new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null);
            executor.execute(() -> callback.onError(e));
            return;
        }
        Bitmap frame = getCamera().currentFrame();
        if (options.metadata != null && options.metadata.isReversedHorizontal()) {
            // Each row's pixels reversed (a matrix copy comes out empty under Robolectric's graphics).
            int width = frame.getWidth(), height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int row = 0; row < pixels.length; row += width) {
                for (int i = row, j = row + width - 1; i < j; i++, j--) {
                    int p = pixels[i]; pixels[i] = pixels[j]; pixels[j] = p;
                }
            }
            frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        try {
            Uri saved = options.save(frame);
            executor.execute(() -> callback.onImageSaved(new OutputFileResults(saved)));
        } catch (IOException e) {
            ImageCaptureException error = new ImageCaptureException(ERROR_FILE_IO, e.getMessage(), e);
            executor.execute(() -> callback.onError(error));
        }
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** Where the picture goes: a file, or a new row of a MediaStore collection. */
    public static final class OutputFileOptions {
        private final File file;
        private final ContentResolver resolver;
        private final Uri collection;
        private final ContentValues values;
        private final Metadata metadata;

        private OutputFileOptions(Builder b) {
            file = b.file;
            resolver = b.resolver;
            collection = b.collection;
            values = b.values;
            metadata = b.metadata;
        }

        Uri save(Bitmap frame) throws IOException {
            if (file != null) {
                try (OutputStream out = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                }
                return Uri.fromFile(file);
            }
            Uri uri = resolver.insert(collection, new ContentValues(values));
            if (uri == null) throw new IOException("Failed to insert a MediaStore row into " + collection);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) throw new IOException("Failed to open " + uri);
                frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            return uri;
        }

        public static final class Builder {
            private File file;
            private ContentResolver resolver;
            private Uri collection;
            private ContentValues values;
            private Metadata metadata;

            public Builder(File file) {
                this.file = file;
            }

            public Builder(ContentResolver resolver, Uri collection, ContentValues values) {
                this.resolver = resolver;
                this.collection = collection;
                this.values = values;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(this);
            }
        }
    }

    public static final class Builder {
        private int rotation;

        /**
         * The mode is ignored, while CameraX uses it to trade quality against latency.
         */
        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        /**
         * The ratio is ignored, so the picture keeps the current frame's size, while CameraX picks
         * an output size that matches the ratio.
         */
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public ImageCapture build() {
            ImageCapture capture = new ImageCapture();
            capture.setTargetRotation(rotation);
            return capture;
        }
    }
}
