// Stand-in for the vendor SDK's generic success/failure callback.
package com.jieli.jl_filebrowse.interfaces;

public interface OperatCallback {
    void onSuccess();

    void onError(int code);
}
