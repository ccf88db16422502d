/*
 * Ties a Bluetooth address to its stored device record and reads basic info from the device.
 * obtainRecordProxy finds the record proxy by MAC or builds a new one, then fills in the resolved
 * name and, after login, the cid from the login data, and pushes the record to BluetoothHelper.
 * Names come from the system Bluetooth adapter first, with a fallback built from the address.
 * readBasicInfo keeps one DeviceInfoReader per MAC in pendingReaders until that reader delivers
 * its result. mEventCallback only writes log entries.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy
import java.util.HashMap

object DeviceConnectHelper {
    private val logger = Logger.tag("JieLiDeviceManagerHelper")
    /**
     * Each override calls super and then only logs, turning the status or the connection info into
     * a ConnectState or BondState for the message.
     */
    val mEventCallback: BluetoothEventCallback = object : BluetoothEventCallback() {
        override fun onBtDeviceConnectStatus(device: BluetoothDevice?, status: Int) {
            super.onBtDeviceConnectStatus(device, status)
            val connectionInfo = AppDeviceManager.getInstance().connectionStatus
            val isConnected = connectionInfo.isConnectedBLEDevice(device)
            logger.log(
                3, "mEventCallback BLE ${if (isConnected) "已连接" else "未连接"}"
            )
            val classicConnected = connectionInfo.isConnectedByProfile(device)
            val state = ConnectState.from(classicConnected)
            logger.log(3, "mEventCallback 经典蓝牙 : $state : ${device}")
        }

        override fun onA2dpStatus(device: BluetoothDevice?, status: Int) {
            super.onA2dpStatus(device, status)
            val state = ConnectState.from(status)
            logger.log(3, "mEventCallback A2DP 状态 $state ${device}")
        }

        override fun onSppStatus(device: BluetoothDevice?, status: Int) {
            super.onSppStatus(device, status)
            val state = ConnectState.from(status)
            logger.log(3, "mEventCallback SPP 状态 $state ${device}")
        }

        override fun onHfpStatus(device: BluetoothDevice?, status: Int) {
            super.onHfpStatus(device, status)
            val state = ConnectState.from(status)
            logger.log(3, "mEventCallback HFP 状态 $state ${device}")
        }

        override fun onBondStatus(device: BluetoothDevice?, status: Int) {
            super.onBondStatus(device, status)
            val state = BondState.from(status)
            logger.log(3, "mEventCallback 绑定状态 $state ${device}")
        }
    }

    /**
     * 获取 address 对应设备的记录代理，不存在时重新创建
     * @param address 设备地址
     */
    fun obtainRecordProxy(address: String): MiviRaDeviceRecordProxy? {
        // Reuses an existing proxy for this MAC; otherwise a new device is built with this app's
        // title and level as version info and vid 0.
        var proxy = WatchDataProxyRegistry.findProxyByMac(address)
        if (proxy == null) { // 未找到，重新生成
            val appinfo = AppInfoProvider.getAppInfo()
            val device = MiviRaDevice()
            device.deviceName = resolveDeviceName(address)
            device.mac = address
            device.appVersion = appinfo.title
            device.appVersionCode = appinfo.level
            device.vid = 0
            proxy = MiviRaDeviceRecordFactory.create(device, 1)
        }
        // The factory can return null, and then callers get null.
        if (proxy == null) {
            return null
        }
        val (login, data) = LoginManager.getLoginState()
        // Only a logged-in state overwrites cid and refreshes the name, so a proxy that was found
        // earlier also picks up the current name.
        if (login) {
            proxy.miviraRecord.device.let {
                it.cid = data.toInt()
                it.deviceName = resolveDeviceName(address)
            }
        }
        proxy.miviraRecord?.let { miviraRecord ->
            BluetoothHelper.updateDeviceRecord(miviraRecord)
        }
        return proxy
    }

    /**
     * Builds a debug string: a null message gives "null", missing raw data gives a note, and any
     * failure while hex-encoding or reading the SN returns the exception message or "exception".
     */
    fun describeScanMessage(scanMessage: BleScanMessage?): String? {
        if (scanMessage == null) {
            return "null"
        }
        val rawData = scanMessage.rawData ?: return "$scanMessage : rawData is null"
        return try {
            val rawDataIntLen = rawData.size
            val rawDataHexString = ByteUtils.toHex(rawData)
            val sn = SnParser.getSn(scanMessage)
            "$scanMessage, " + "rawDataLen = $rawDataIntLen, " + "rawDataContent = $rawDataHexString, " + "sn = $sn"
        } catch (e: Exception) {
            e.message ?: "exception"
        }
    }

    /**
     * 获取设备名称
     * @param address 设备地址
     */
    @SuppressLint("MissingPermission")
    fun getBluetoothDeviceName(address: String): String? {
        val temp = BluetoothUtil.getRemoteDevice(
            SdkManager.getInstance().application, address
        )
        // Returns an empty string when the adapter has no device for the address; the device's own
        // name may still be null.
        return if (temp != null) temp.name else ""
    }

    fun resolveDeviceName(address: String): String {
        val deviceName = getBluetoothDeviceName(address)
        // Null and empty names both fall back to the factory's default name for the address.
        val defaultDeviceName =
            if (deviceName.isNullOrEmpty()) MiviRaDeviceRecordFactory.buildDefaultName(address) else deviceName
        return defaultDeviceName
    }

    private val pendingReaders = HashMap<String, DeviceInfoReader>()

    fun readBasicInfo(mac: String, userCallback: DeviceInfoLoader.ResultListener) {
        // A second request for a MAC that is still being read is dropped and its callback is not
        // called; the entry is removed only when the reader delivers.
        if (pendingReaders.containsKey(mac)) return
        val reader =
            pendingReaders.getOrPut(mac) { DeviceInfoReader(mac, userCallback) }
        reader.requestBasicInfo()
    }

    private class DeviceInfoReader(
        private val mac: String,
        private val userCallback: DeviceInfoLoader.ResultListener
    ) {
        private var retryCount = 0
        fun requestBasicInfo() {
            val innerCallback = object : DeviceInfoLoader.ResultListener {
                override fun onResult(info: Bundle) {
                    val sn = info.getString("sn") ?: ""
                    // 读取sn失败，补测读sn
                    if (sn.isEmpty() && retryCount < 3) {
                        retryCount++
                        logger.log(3, "readBasicInfo retry : $retryCount")
                        requestBasicInfo() // 重发
                        return
                    }
                    logger.log(3, "readBasicInfo done : sn=${sn}, retryCount=${retryCount}")
                    pendingReaders.remove(mac)
                    userCallback.onResult(info)
                }
            }
            DeviceInfoLoader(innerCallback).requestDeviceInfo()
        }
    }
}
