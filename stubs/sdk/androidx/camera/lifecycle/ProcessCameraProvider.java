// Stand-in for CameraX's camera provider, and the simulated phone camera behind it (the camera is
// a device; CameraX finds none under Robolectric). Both lenses see the picture in the image file
// that the system property "camera.frame" names (a plain grey frame when it names none). While a
// bound use case's lifecycle is started, the camera hands the frame to its use cases every 100 ms
// on the main thread; a use case is unbound when its lifecycle is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {
    public static final String FRAME_PROPERTY = "camera.frame";
    private static final long FRAME_INTERVAL_MS = 100;
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();
    private final Runnable tick = this::deliverFrame;
    private String framePath;
    private long frameModified;
    private Bitmap frame;

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            useCase.setCamera(this);
            bound.put(useCase, owner);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbind(source);
        });
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void unbindAll() {
        for (UseCase useCase : bound.keySet()) useCase.setCamera(null);
        bound.clear();
        handler.removeCallbacks(tick);
    }

    private void unbind(LifecycleOwner owner) {
        List<UseCase> gone = new ArrayList<>();
        for (Map.Entry<UseCase, LifecycleOwner> e : bound.entrySet()) {
            if (e.getValue() == owner) gone.add(e.getKey());
        }
        for (UseCase useCase : gone) {
            useCase.setCamera(null);
            bound.remove(useCase);
        }
        if (bound.isEmpty()) handler.removeCallbacks(tick);
    }

    private void deliverFrame() {
        if (bound.isEmpty()) return;
        Bitmap current = currentFrame();
        for (Map.Entry<UseCase, LifecycleOwner> e : new ArrayList<>(bound.entrySet())) {
            if (e.getValue().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                e.getKey().onFrame(current);
            }
        }
        handler.postDelayed(tick, FRAME_INTERVAL_MS);
    }

    /** What the lens sees now: the picture of the frame file, read again when the file changes. */
    public synchronized Bitmap currentFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        long modified = path == null ? 0 : new File(path).lastModified();
        if (frame == null || !String.valueOf(path).equals(String.valueOf(framePath)) || modified != frameModified) {
            Bitmap decoded = path == null ? null : BitmapFactory.decodeFile(path);
            if (decoded == null) {
                decoded = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                decoded.eraseColor(Color.GRAY);
            }
            frame = decoded;
            framePath = path;
            frameModified = modified;
        }
        return frame;
    }
}
