// Stand-in for the vendor SDK's answer callback of one RCSP command.
package com.jieli.jl_rcsp.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.model.base.BaseError;

public interface RcspCommandCallback<T> {
    void onCommandResponse(BluetoothDevice device, T cmd);

    void onErrCode(BluetoothDevice device, BaseError error);
}
