package unnamed

import android.bluetooth.BluetoothProfile

/**
 * 设备连接状态. The codes are those of BluetoothProfile, which the connection callbacks report.
 */
enum class ConnectionState(val code: Int) {
    Disconnected(BluetoothProfile.STATE_DISCONNECTED),
    Connecting(BluetoothProfile.STATE_CONNECTING),
    Connected(BluetoothProfile.STATE_CONNECTED);

    companion object {

        /**
         * Restores a state stored by its code; an unknown code gives null.
         */
        @JvmStatic
        fun fromCode(code: Int): ConnectionState? = entries.firstOrNull { it.code == code }

        /**
         * Maps a status reported by the Bluetooth layer; STATE_DISCONNECTING and other values
         * give null.
         */
        @JvmStatic
        fun fromValue(status: Int): ConnectionState? = fromCode(status)
    }
}
