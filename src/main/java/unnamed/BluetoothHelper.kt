/*
 * Helpers that read a Bluetooth device's connection state and battery level from AppDeviceManager
 * and BluetoothManager, and copy them onto device records. Both battery paths first check that the
 * device is Connected and only then ask BluetoothManager for device info. If either step fails,
 * they fall back to a placeholder value.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.util.Log
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object BluetoothHelper {

    /**
     * 判断两个设备是否相同
     */
    fun isSameDevice(oriDev: BluetoothDevice?, dstDev: BluetoothDevice?): Boolean {
        // Null on either side counts as different; otherwise devices match by address string, so
        // two BluetoothDevice instances for the same MAC compare equal.
        return if (oriDev == null || dstDev == null) {
            false
        } else {
            TextUtils.equals(oriDev.address, dstDev.address)
        }
    }

    /**
     * 获取设备电量
     * @param device 目标设备
     * @return 电量
     */
    fun getDeviceBattery(device: BluetoothDevice): Int {
        val bluetoothStatus = AppDeviceManager.getInstance().getConnectionStatus(device)
        // -1 covers both a device that is not connected and a connected one with no device info
        // yet.
        return if (bluetoothStatus != ConnectionState.Connected) -1  // 未连接
        else BluetoothManager.getInstance().getDeviceInfo(device)?.quantity ?: -1
    }

    /**
     * 更新设备蓝牙状态
     * @param item 需要更新的设备
     */
    fun updateDeviceRecord(item: MiviRaDeviceRecord) {
        val mac = item.device.mac
        val sdkManager = SdkManager.getInstance()
        val btDevice = BluetoothUtil.getRemoteDevice(sdkManager.app, mac)
        val bluetoothStatus = AppDeviceManager.getInstance().getConnectionStatus(btDevice)
        item.status = bluetoothStatus
        // These flags record what the connected branch managed to fill in, and the steps after
        // logging reset whatever it did not. A connecting or disconnected record ends with no
        // device and battery 0. A connected record without device info keeps its device but also
        // gets battery 0.
        var isChanged = false
        var hasBattery = false
        if (btDevice != null && bluetoothStatus == ConnectionState.Connected) {
            item.connectedDev = btDevice
            isChanged = true
            val targetInfo = BluetoothManager.getInstance().getDeviceInfo(btDevice)
            if (targetInfo != null) {
                item.battery = targetInfo.quantity
                hasBattery = true
            }
        }
        val tag = "updateBluetoothDevice"
        Log.d(
            "MiviRaBluetoothHelper",
            "$tag : $mac, bluetoothStatus = $bluetoothStatus"
        )
        // 连接中或断开则不显示电量
        if (!isChanged) {
            item.connectedDev = null
        }
        if (!hasBattery) {
            item.battery = 0
        }
    }

}
