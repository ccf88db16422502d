package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.impl.BluetoothOperator
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback
import com.jieli.bluetooth_connect.interfaces.callback.OnHistoryRecordCallback
import com.jieli.jl_rcsp.model.response.TargetInfoResponse

/**
 * 蓝牙连接管理单例: scanning, connecting and the history of connected watches, over the SDK's
 * Bluetooth operator. The operator itself answers the detailed queries (connecting device, BLE
 * and profile connection of a device).
 */
class AppDeviceManager private constructor() {

    private val logger = Logger.tag("AppDeviceManager")

    private val operator = BluetoothOperator()

    private val deviceScanner = DeviceScanner(operator)

    val profileManager = ProfileManager(operator)

    val bluetoothOp: BluetoothOperator
        get() = operator

    val connectionStatus: BluetoothOperator
        get() = operator

    fun getBluetoothOperator(): BluetoothOperator = operator

    fun getConnectStatus(): BluetoothOperator = operator

    fun getDeviceScanner(): DeviceScanner = deviceScanner

    fun addEventCallback(callback: BluetoothEventCallback) {
        operator.registerBluetoothCallback(callback)
    }

    fun removeEventCallback(callback: BluetoothEventCallback) {
        operator.unregisterBluetoothCallback(callback)
    }

    fun isConnected(): Boolean = operator.connectedDevice != null

    fun getConnectedDevice(): BluetoothDevice? = operator.connectedDevice

    /**
     * The device the profile operations act on.
     */
    fun setConnectedDevice(device: BluetoothDevice?) {
        profileManager.device = device
    }

    fun isDeviceConnected(device: BluetoothDevice?): Boolean {
        return device != null && operator.isConnectedBLEDevice(device)
    }

    /**
     * Starts connecting; false when Bluetooth is off or another connection is in progress.
     */
    fun connect(device: BluetoothDevice): Boolean = operator.connectBLEDevice(device)

    fun getConnectionStatus(device: BluetoothDevice?): ConnectionState {
        if (device == null) return ConnectionState.Disconnected
        if (operator.isConnectedBLEDevice(device)) return ConnectionState.Connected
        val connecting = operator.connectingDevice
        if (connecting != null && connecting.address.equals(device.address, true)) {
            return ConnectionState.Connecting
        }
        return ConnectionState.Disconnected
    }

    fun removeHistoryRecord(mac: String, callback: OnHistoryRecordCallback?) {
        operator.removeHistoryRecord(mac, callback)
    }

    /**
     * Brings up the classic-Bluetooth (call and audio) link of a BLE-connected watch.
     */
    fun syncDevice(connectedBtDevice: BluetoothDevice, deviceInfo: TargetInfoResponse?) {
        logger.log(Log.DEBUG, "syncDevice : $connectedBtDevice : $deviceInfo")
        connectProfiles(connectedBtDevice)
    }

    /**
     * Brings up the classic-Bluetooth link of a watch found by its classic address.
     */
    fun syncEdrDevice(caller: String, device: BluetoothDevice) {
        logger.log(Log.DEBUG, "$caller syncEdrDevice : $device")
        connectProfiles(device)
    }

    private fun connectProfiles(device: BluetoothDevice) {
        if (operator.isConnectedByProfile(device)) {
            logger.log(Log.DEBUG, "经典蓝牙已连接 : $device")
            return
        }
        logger.log(Log.DEBUG, "连接经典蓝牙 : $device : " + operator.connectBLEDevice(device))
    }

    /**
     * Disconnects the classic-Bluetooth profiles of a device, which also ends its BLE link.
     */
    class ProfileManager(private val operator: BluetoothOperator) {

        var device: BluetoothDevice? = null

        fun disconnectByProfiles(device: BluetoothDevice? = this.device): Boolean {
            if (device == null || !operator.isConnectedByProfile(device)) return false
            operator.disconnectBLEDevice(device)
            return true
        }
    }

    /**
     * Scans for devices through the operator.
     */
    class DeviceScanner(private val operator: BluetoothOperator) {

        fun startDeviceScan(timeoutMillis: Long): Boolean = operator.startBLEScan(timeoutMillis)

        fun stopDeviceScan() = operator.stopBLEScan()
    }

    companion object {
        private val shared by lazy { AppDeviceManager() }

        @JvmStatic
        fun getInstance(): AppDeviceManager = shared
    }
}
