package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage

/**
 * One device found by a scan, with its advertisement and the connection state its row shows.
 */
class ScanDevice(
    val device: BluetoothDevice,
    var message: BleScanMessage?,
    var connectStatus: ConnectionState = ConnectionState.Disconnected,
) {
    override fun toString(): String = "ScanDevice(${device.address}, $connectStatus)"
}
