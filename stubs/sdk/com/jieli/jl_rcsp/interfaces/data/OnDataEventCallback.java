// Stand-in for the vendor SDK's progress callback of a data transfer to the watch.
package com.jieli.jl_rcsp.interfaces.data;

import com.jieli.jl_rcsp.model.base.BaseError;

public interface OnDataEventCallback {
    void onBegin(int op);

    void onProgress(float progress);

    void onStop(int op, byte[] data);

    void onError(BaseError error);
}
