// Stand-in for the vendor SDK's Opus stream decoder. The stand-in codec passes frames through
// unchanged (the simulated watch sends 16-bit PCM), writing them to a PCM file whose path is
// reported when the stream ends.
package com.jieli.jl_audio_decode.opus;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OpusManager {
    public static final int ERR_IO = 1;
    public static final int ERR_STATE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File outputDir;
    private OnDecodeStreamCallback callback;
    private OutputStream output;
    private File outputFile;
    private boolean released;

    public OpusManager() {
        this(new File(System.getProperty("java.io.tmpdir"), "opus_decode"));
    }

    public OpusManager(File outputDir) {
        this.outputDir = outputDir;
    }

    public synchronized boolean isDecodeStream() {
        return output != null;
    }

    /** Opens a new PCM file for the stream. */
    public synchronized void startDecodeStream(OnDecodeStreamCallback callback) {
        if (released || output != null) {
            if (callback != null) mainHandler.post(() -> callback.onError(ERR_STATE, released ? "Released." : "Already decoding."));
            return;
        }
        this.callback = callback;
        try {
            if (!outputDir.exists() && !outputDir.mkdirs()) throw new IOException("Cannot create " + outputDir);
            outputFile = new File(outputDir, "decode_" + System.currentTimeMillis() + ".pcm");
            output = new FileOutputStream(outputFile);
        } catch (IOException e) {
            output = null;
            if (callback != null) mainHandler.post(() -> callback.onError(ERR_IO, e.getMessage()));
            return;
        }
        if (callback != null) mainHandler.post(callback::onStart);
    }

    /** Decodes (passes through) frames and appends them to the file. */
    public synchronized void writeAudioStream(byte[] frames) {
        if (output == null || frames == null) return;
        final OnDecodeStreamCallback cb = callback;
        final byte[] pcm = frames.clone();
        try {
            output.write(pcm);
        } catch (IOException e) {
            closeOutput();
            if (cb != null) mainHandler.post(() -> cb.onError(ERR_IO, e.getMessage()));
            return;
        }
        if (cb != null) mainHandler.post(() -> cb.onDecodeStream(pcm));
    }

    /** Closes the file and reports its path. */
    public synchronized void stopDecodeStream() {
        if (output == null) return;
        final OnDecodeStreamCallback cb = callback;
        final String path = outputFile.getAbsolutePath();
        closeOutput();
        if (cb != null) mainHandler.post(() -> cb.onComplete(path));
    }

    private void closeOutput() {
        try {
            output.close();
        } catch (IOException ignored) {
        }
        output = null;
        callback = null;
    }

    public synchronized void release() {
        if (output != null) closeOutput();
        released = true;
    }
}
