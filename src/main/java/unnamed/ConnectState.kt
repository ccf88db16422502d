/*
 * Two enums turn Android's raw Bluetooth connection and bond state ints into names for logging,
 * each with Unknown (-1) as the fallback.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

/**
 * A Bluetooth profile's connection state, as the connection callbacks report it (for logs).
 */
enum class ConnectState(val value: Int) {
    Disconnected(BluetoothProfile.STATE_DISCONNECTED),
    Connecting(BluetoothProfile.STATE_CONNECTING),
    Connected(BluetoothProfile.STATE_CONNECTED),
    Disconnecting(BluetoothProfile.STATE_DISCONNECTING),
    Unknown(-1);

    companion object {
        /**
         * Scans the entries in order, and a value that matches no entry gives Unknown rather than
         * null, so logging code never has to handle null.
         */
        @JvmStatic
        fun from(value: Int): ConnectState = entries.firstOrNull { it.value == value } ?: Unknown

        @JvmStatic
        fun from(connected: Boolean): ConnectState = if (connected) Connected else Disconnected
    }
}

/**
 * A device's bond state (for logs).
 */
enum class BondState(val value: Int) {
    None(BluetoothDevice.BOND_NONE),
    Bonding(BluetoothDevice.BOND_BONDING),
    Bonded(BluetoothDevice.BOND_BONDED),
    Unknown(-1);

    companion object {
        @JvmStatic
        fun from(value: Int): BondState = entries.firstOrNull { it.value == value } ?: Unknown
    }
}
