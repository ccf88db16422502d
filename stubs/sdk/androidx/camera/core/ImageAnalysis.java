// Stand-in for CameraX (the phone camera is a device): hands the camera's frames to an analyzer,
// on its executor. With STRATEGY_KEEP_ONLY_LATEST, frames that come while the analyzer still
// holds one are dropped.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private boolean analyzing;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void onFrame(Bitmap frame) {
        final Analyzer target = analyzer;
        synchronized (this) {
            if (target == null || analyzing) return;
            analyzing = true;
        }
        final ImageProxy image = new ImageProxy(frame, new ImageInfo(0, SystemClock.elapsedRealtimeNanos()), () -> {
            synchronized (ImageAnalysis.this) {
                analyzing = false;
            }
        });
        executor.execute(() -> target.analyze(image));
    }

    public static final class Builder {
        private int rotation;

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * The strategy is ignored. Frames arriving while the analyzer holds one are always
         * dropped, which CameraX does only under STRATEGY_KEEP_ONLY_LATEST.
         */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            ImageAnalysis analysis = new ImageAnalysis();
            analysis.setTargetRotation(rotation);
            return analysis;
        }
    }
}
