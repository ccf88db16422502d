package unnamed

import android.bluetooth.BluetoothProfile

/**
 * RCSP 连接状态, as OnRcspCallback.onConnectStateChange reports it (BluetoothProfile codes).
 */
enum class AppConnection(val state: Int) {
    Disconnect(BluetoothProfile.STATE_DISCONNECTED),
    Connecting(BluetoothProfile.STATE_CONNECTING),
    OK(BluetoothProfile.STATE_CONNECTED);

    companion object {
        @JvmStatic
        fun from(state: Int): AppConnection? = entries.firstOrNull { it.state == state }
    }
}
