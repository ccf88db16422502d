package com.mivira.sdk.bean.connect

import android.bluetooth.BluetoothDevice
import unnamed.AppConnection

/**
 * The RCSP connection state of a watch (AppConnection), as the device pages receive it; null when
 * the reported code is none of AppConnection's.
 */
data class AppConnectionData(val device: BluetoothDevice, val appConnection: AppConnection?)
