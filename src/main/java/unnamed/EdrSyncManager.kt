/*
 * Syncs a Bluetooth device either directly or through its classic (EDR) link, with a timed
 * fallback when no classic match turns up. scheduleSync puts the device in pendingDevices and
 * queues a delayed message on a main-looper Handler. If nothing cancels it, the handler starts a
 * scan and later syncs the device directly. connectEdr matches an address against pendingDevices
 * and the address pairs in edrMacToBleMac. It then cancels the matching timers and syncs by the
 * BLE or EDR path.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log

object EdrSyncManager {

    /**
     * Devices waiting on their fallback timer, keyed by interned address; the discovery stage
     * syncs a device only while its entry is still here.
     */
    private val pendingDevices   = HashMap<String, BluetoothDevice>()
    /**
     * Runs on the main thread in two stages. The first fires 3 s after scheduling, starts an 8 s
     * scan and queues the second. The second syncs directly only if the device is still pending,
     * so a cancel in between makes it a no-op. Total fallback: 3 000 + 8 000 = 11 000 ms.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            MSG_WAIT_EDR_MAC -> {
                val bleMac = msg.obj as? String ?: return@Handler true
                AppDeviceManager.getInstance().getDeviceScanner().startDeviceScan(SCAN_TIMEOUT_MS)
                handler.sendMessageDelayed(
                    handler.obtainMessage(MSG_WAIT_DISCOVERY, bleMac),
                    SCAN_TIMEOUT_MS
                )
            }
            MSG_WAIT_DISCOVERY -> {
                val bleMac = msg.obj as? String ?: return@Handler true
                val device = pendingDevices.remove(bleMac) ?: return@Handler true
                logger.log(Log.ERROR, "规定时间内没有搜索到此设备, 直接同步状态 : ${device.address}")
                logger.log(Log.ERROR, "MSG_WAIT_DISCOVERY : $pendingDevices")

                executeSync(device, true)
            }
        }
        true
    }

    // ════════════════════════════════════════════════════════════════
    //  1. Scheduling
    // ════════════════════════════════════════════════════════════════

    /**
     * Remembers the device and starts scanning for it after 3 s, unless cancelled first.
     */
    fun scheduleSync(device: BluetoothDevice?) {
        device ?: return
        // Interned so the same address always yields the same String instance;
        // Handler.removeMessages matches obj by reference, and cancelSyncEdr relies on that to
        // find this message.
        val bleMac = device.address.intern()

        // Scheduling the same address twice replaces the stored device but queues a second
        // message; both carry the same obj, so one cancel removes both.
        pendingDevices[bleMac] = device
        val msg = handler.obtainMessage(MSG_WAIT_EDR_MAC, bleMac)
        handler.sendMessageDelayed(msg, BLE_WAIT_EDR_MAC_MS)
    }


    // ════════════════════════════════════════════════════════════════
    //  2. Connect-EDR
    // ════════════════════════════════════════════════════════════════
    fun connectEdr(device: BluetoothDevice) {
        val edrMac = device.address
        val byPending = pendingDevices.containsKey(edrMac)
        // Values in edrMacToBleMac are the EDR addresses given to putEdrMac, so this is true when
        // the address was stored as an EDR address.
        val byHistory = edrMacToBleMac.values.contains(edrMac)

        val resolvedDevice = when {
            byPending -> device
            byHistory -> device
            else      -> null
        }

        when {
            byPending -> {
                cancelDelayedTask(device, fromOrigin = true, isReset = false)
            }
            byHistory -> {

                // Collects the BLE keys whose stored EDR address contains this address, ignoring
                // case; only those that are still pending get cancelled.
                val connectBleMac= edrMacToBleMac.filter { (_, value) ->
                    value.contains(edrMac, ignoreCase = true)
                }.map{it.key}

                connectBleMac
                    .mapNotNull { bleMac ->
                        pendingDevices[bleMac]
                    }
                    .forEach { d ->
                        cancelDelayedTask(d, fromOrigin = false, isReset = true)
                    }
            }
        }
        // When both flags hold, the device is synced twice, first directly and then by EDR.
        resolvedDevice?.let { dev ->

            // Both paths may apply to the same device
            if (byPending) {
                logger.log(Log.DEBUG, "连接经典蓝牙 by BLE")
                executeSync(dev, isDirect = true)
            }
            if (byHistory) {
                logger.log(Log.DEBUG, "连接经典蓝牙 by EDR")
                executeSync(dev, isDirect = false)
            }
        }

    }

    // ════════════════════════════════════════════════════════════════
    //  3. Discovery
    // ════════════════════════════════════════════════════════════════
    fun cancelSyncEdr(device: BluetoothDevice?) {
        device ?: return
        val bleMac = device.address.intern()

        pendingDevices.remove(bleMac)

        // Both stages are removed because the device may be in either the 3 s wait or the 8 s scan
        // window.
        handler.removeMessages(MSG_WAIT_DISCOVERY, bleMac)
        handler.removeMessages(MSG_WAIT_EDR_MAC, bleMac)
        logger.log(Log.ERROR, "after cancelSyncEdr : $pendingDevices")
    }

    /**
     * fromOrigin and isReset only go into the log; the cancel is the same for every combination.
     */
    fun cancelDelayedTask(device: BluetoothDevice?, fromOrigin: Boolean, isReset: Boolean) {
        logger.log(Log.ERROR, "搜索到设备后取消延迟任务(isOrigin = $fromOrigin, isReset = $isReset) : $device")
        cancelSyncEdr(device)
    }


    // ════════════════════════════════════════════════════════════════
    //  4. Sync I/O
    // ════════════════════════════════════════════════════════════════
    private fun executeSync(device: BluetoothDevice, isDirect: Boolean) {
        logger.log(Log.DEBUG, "executeSync : $device")
        // Stops any fallback scan first, since the device is being synced now.
        AppDeviceManager.getInstance().getDeviceScanner().stopDeviceScan()
        when {
            isDirect -> executeSyncByBle(device)
            else     -> executeSyncByEdr(device)
        }
    }

    // ❶ BLE-direct
    private fun executeSyncByBle(device: BluetoothDevice) {
        val deviceInfo = BluetoothManager.getInstance().getDeviceInfo(device)
        AppDeviceManager.getInstance().syncDevice(
            connectedBtDevice = device,
            deviceInfo        = deviceInfo
        )
    }

    private fun executeSyncByEdr(device: BluetoothDevice) {
        AppDeviceManager.getInstance().syncEdrDevice("executeSyncByEdr", device)
    }

    private const val MSG_WAIT_EDR_MAC = 2

    private const val MSG_WAIT_DISCOVERY = 1

    /**
     * Wait before scanning, then scan length; the discovery timer reuses the scan length, so it
     * fires as the scan ends.
     */
    private const val BLE_WAIT_EDR_MAC_MS = 3_000L
    private const val SCAN_TIMEOUT_MS     = 8_000L

    /** bleMac → edrMac */
    private val edrMacToBleMac = HashMap<String, String>()


    fun getEdrMac(bleMac: String): String? = edrMacToBleMac[bleMac]

    fun removeEdrMac(bleMac: String)   { edrMacToBleMac.remove(bleMac) }

    fun putEdrMac(bleMac: String, edrMac: String) { edrMacToBleMac[bleMac] = edrMac }

    private val logger = Logger.tag("SyncEdr")
}
