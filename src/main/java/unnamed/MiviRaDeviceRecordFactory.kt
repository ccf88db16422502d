package unnamed

import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy

/**
 * Makes the record proxy of a watch and registers it, so the watch's data can be found by MAC or
 * serial. A watch that already has a proxy keeps it, with its live data.
 */
object MiviRaDeviceRecordFactory {

    /** Record made when a watch connects. */
    const val SOURCE_CONNECTION = 1

    /** Record made from the server's device list. */
    const val SOURCE_SERVER = 2

    @JvmStatic
    fun create(device: MiviRaDevice?, source: Int): MiviRaDeviceRecordProxy? {
        val mac = device?.mac
        if (mac.isNullOrEmpty()) return null
        WatchDataProxyRegistry.findProxyByMac(mac)?.let { return it }
        val record = MiviRaDeviceRecord(device)
        record.source = source
        val proxy = MiviRaDeviceRecordProxy(record)
        WatchDataProxyRegistry.addProxy(proxy)
        return proxy
    }

    /**
     * "Watch 5060" for 10:20:30:40:50:60, for a watch that advertises no name.
     */
    @JvmStatic
    fun buildDefaultName(address: String): String {
        val digits = address.replace(":", "")
        return "Watch " + digits.takeLast(4).uppercase()
    }
}
