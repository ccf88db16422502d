// Stand-in for the vendor SDK's listener of a long watch task.
package com.jieli.jl_rcsp.task;

public interface TaskListener {
    void onBegin();

    void onProgress(int progress);

    void onError(int code, String message);

    void onCancel(int reason);

    void onFinish();
}
