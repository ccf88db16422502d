// Stand-in for the vendor SDK's progress callback of the network-module OTA.
package com.jieli.jl_rcsp.interfaces.network;

public interface OnNetworkOTACallback {
    void onStart();

    void onProgress(int progress);

    void onStop();

    void onCancel();

    void onError(int code, String message);
}
