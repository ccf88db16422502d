/*
 * Tracks which BLE address a device uses while in OTA mode, keyed by its normal MAC, along with
 * names parsed from ordinary scan results. onDeviceDiscovered feeds both maps from scan callbacks.
 * resolveMac and getDeviceName read them, falling back to the given MAC or an empty string.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import java.util.concurrent.ConcurrentHashMap

object OtaAddressCache {

    private val otaAddressByMac = HashMap<String, String>()
    private val deviceNameByMac = ConcurrentHashMap<String, String>()

    /**
     * Returns the recorded OTA address, or deviceMac itself when none is stored or the stored one
     * is empty.
     */
    fun resolveMac(deviceMac: String): String {
        return otaAddressByMac[deviceMac]
            ?.takeIf { it.isNotEmpty() }
            ?: deviceMac
    }

    fun getDeviceName(mac: String?): String =
        if (mac.isNullOrEmpty()) "" else deviceNameByMac[mac] ?: ""

    fun onDeviceDiscovered(device: BluetoothDevice?, scanMessage: BleScanMessage?) {
        if (device == null || scanMessage == null) {
            return
        }
        val deviceMac = device.address
        if (scanMessage.isOTA()) {
            val otaMac = scanMessage.getOtaBleAddress()
            otaAddressByMac[deviceMac] = otaMac
            Logger.tag("OTA/Discovery").log(Log.INFO, "onBtDiscovery isOTA, deviceMac = $deviceMac, otaMac = $otaMac")
        } else {
            // A normal advertisement from an address recorded as some device's OTA address clears
            // that mapping, comparing case-insensitively. For example, with A→B stored, seeing B
            // normally removes A, so resolveMac(A) returns A again. Keys are collected first and
            // removed after the loop, so the map is not changed while it is being iterated.
            try {
                val otaMacKeys = ArrayList<String>()
                for ((macKey, mac) in otaAddressByMac.entries) {
                    if (deviceMac.equals(mac, true)) {
                        otaMacKeys.add(macKey)
                    }
                }
                for (key in otaMacKeys) {
                    otaAddressByMac.remove(key)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                val name = BluetoothPrefixFilterapter.parseName(scanMessage)
                // When no name is parsed, nothing is stored, so an older name for this MAC stays.
                if (name != null) {
                    deviceNameByMac[deviceMac] = name
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
