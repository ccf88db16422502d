package com.mivira.sdk.bean.connect

import android.bluetooth.BluetoothDevice
import unnamed.ConnectionState

/**
 * The Bluetooth connection state of a watch, as the home screen receives it.
 */
data class BtConnectionData(val device: BluetoothDevice?, val btConnection: ConnectionState)
