/*
 * Disconnects a watch's classic Bluetooth link. disconnectRecord resolves a BluetoothDevice from a
 * device record. disconnectDevice then registers that device as the app manager's connected
 * device, asks the profile manager to drop its profiles and logs success or failure with the
 * caller's label.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object BluetoothDisconnectHelper {
    val TAG: Logger.LogBuilder = Logger.tag("MiviRaConnectManager")
    private val logger = ConnectLogger()

    /**
     * Read-only accessor for the private connection logger.
     */
    val logger2: ConnectLogger
        get() = logger

    fun disconnectDevice(device: BluetoothDevice, caller: String) {
        val manager = AppDeviceManager.getInstance()
        manager.setConnectedDevice(device)
        val disconnectByProfiles = manager.profileManager.disconnectByProfiles(device)
        WatchManager.log.log(
            Log.DEBUG,
            caller + " 断开经典蓝牙 device = " + device + " : " + (if (disconnectByProfiles) "成功" else "失败")
        )
    }

    fun disconnectRecord(record: MiviRaDeviceRecord?) {
        record ?: return
        // Prefers the live device on the record, otherwise rebuilds one from the stored MAC, and
        // does nothing if neither gives a device.
        var device = record.connectedDev
        if (device == null) {
            device = BluetoothUtil.getRemoteDevice(
                SdkManager.getInstance().application,
                record.device.mac
            )
        }
        if (device != null) {
            disconnectDevice(device, "手动调用断开蓝牙")
        }
    }


}
