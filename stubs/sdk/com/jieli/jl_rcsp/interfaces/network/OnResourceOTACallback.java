// Stand-in for the vendor SDK's progress callback of the watch's resource update: the network-module
// OTA's callback, plus the file being sent (1-based index of total) before its progress.
package com.jieli.jl_rcsp.interfaces.network;

public interface OnResourceOTACallback extends OnNetworkOTACallback {
    void onFileStart(int index, int total, String name);
}
