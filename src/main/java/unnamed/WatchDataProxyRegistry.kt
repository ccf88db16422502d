package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecordProxy

/**
 * The proxies (record and live data) of the watches the app knows, found by MAC or serial.
 */
object WatchDataProxyRegistry {
    private val proxies = ArrayList<MiviRaDeviceRecordProxy>()

    @Synchronized
    fun addProxy(proxy: MiviRaDeviceRecordProxy) {
        val mac = proxy.miviraRecord.device?.mac
        if (!mac.isNullOrEmpty()) proxies.removeAll { mac.equals(it.miviraRecord.device?.mac, true) }
        proxies.add(proxy)
    }

    /**
     * MACs match ignoring case; null or empty finds nothing.
     */
    @Synchronized
    fun findProxyByMac(mac: String?): MiviRaDeviceRecordProxy? {
        if (mac.isNullOrEmpty()) return null
        return proxies.firstOrNull { mac.equals(it.miviraRecord.device?.mac, true) }
    }

    @Synchronized
    fun findProxyBySn(sn: String?): MiviRaDeviceRecordProxy? {
        if (sn.isNullOrEmpty()) return null
        return proxies.firstOrNull { sn == it.miviraRecord.device?.sn }
    }
}
