// Stand-in for the vendor SDK's stream-decode callback.
package com.jieli.jl_audio_decode.callback;

public interface OnDecodeStreamCallback {
    void onStart();

    void onDecodeStream(byte[] data);

    void onComplete(String path);

    void onError(int code, String message);
}
