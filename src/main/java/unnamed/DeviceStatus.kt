package unnamed

/**
 * 手表状态: whether a watch is connected and whether its firmware is being upgraded.
 */
object DeviceStatus {

    fun isConnected(): Boolean = BluetoothManager.getInstance().connectedDevice != null

    fun isOtaInProgress(): Boolean = BluetoothManager.getInstance().isOtaInProgress
}
