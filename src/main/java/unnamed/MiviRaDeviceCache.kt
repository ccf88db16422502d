/*
 * Holds in-memory device state as a singleton: the device list last fetched from the server, the
 * connection records of devices the app uses, and one published record exposed as LiveData.
 * refreshServerDevices replaces the server list only when its SN set differs from the cached one,
 * and getServerRecords turns that list into new records on each call. Lookups by MAC or SN search
 * only the list handed to setRecords, so they return null until it has been called with data.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object MiviRaDeviceCache {
    /**
     * 日志标签
     */
    private val tag: Logger.LogBuilder = Logger.tag("MiviRaDeviceRecordCache")

    /**
     * 从服务器上查询到的设备列表
     */
    val serverDevices = ArrayList<MiviRaDevice>()

    /**
     * 缓存 App 连接的设备的信息
     */
    private var records = ArrayList<MiviRaDeviceRecord>()
    private val mutableRecordLiveData = MutableLiveData<MiviRaDeviceRecord?>()
    val recordLiveData: LiveData<MiviRaDeviceRecord?>
        get() = mutableRecordLiveData

    /**
     * 最新发布的设备记录
     */
    val latestRecord: MiviRaDeviceRecord?
        get() = mutableRecordLiveData.value

    /**
     * 比较缓存的服务器设备列表与新列表的 SN 集合是否相同
     */
    fun isSameDeviceList(list: List<MiviRaDevice>?): Boolean {
        // Only the SN sets are compared, so order and duplicates don't matter: cached [A, B] and
        // new [B, A, A] give true, while one empty and one non-empty list give false; a null list
        // counts as empty.
        val old = serverDevices
        val new = list ?: ArrayList()
        val oldIsEmpty = old.isEmpty()
        val newIsEmpty = new.isEmpty()
        if (oldIsEmpty && newIsEmpty) return true
        if (!oldIsEmpty && !newIsEmpty) {
            val oldSNs: Set<String> = old.map { it.sn }.toSet()
            val newSns: Set<String> = new.map { it.sn }.toSet()
            return oldSNs == newSns
        }
        return false
    }

    /**
     * 服务器设备列表 转 设备连接记录
     */
    fun buildRecords(list: List<MiviRaDevice>?): List<MiviRaDeviceRecord> {
        // Devices for which the factory returns null are dropped, so the result can be shorter
        // than the input; a null or empty list gives a new empty list.
        return if (list.isNullOrEmpty()) ArrayList()
        else {
            // 以防万一，过滤一下 <null>
            list.mapNotNull { device ->
                MiviRaDeviceRecordFactory.create(device, 2)
            }.map { it.miviraRecord }
        }
    }

    /**
     * 查找指定 设备MAC
     */
    fun findRecordByMac(deviceMac: String?): MiviRaDeviceRecord? {
        if (deviceMac.isNullOrEmpty()) return null
        // Linear scan returning the first record whose MAC matches ignoring case; records without
        // a device compare against an empty string, which a non-empty query never matches.
        for (record in records) {
            val mac = record.device?.mac ?: ""
            if (deviceMac.equals(mac, true)) {
                return record
            }
        }
        return null
    }

    /**
     * 查找指定 设备SN
     */
    fun findRecordBySn(deviceSn: String?): MiviRaDeviceRecord? {
        // Same first-match, case-insensitive scan as findRecordByMac, keyed on SN instead.
        if (deviceSn.isNullOrEmpty()) return null
        for (record in records) {
            val sn = record.device?.sn ?: ""
            if (deviceSn.equals(sn, true)) {
                return record
            }
        }
        return null
    }

    /**
     * Setting value directly must happen on the main thread; observers of recordLiveData and
     * readers of latestRecord then see this record.
     */
    fun publishRecord(record: MiviRaDeviceRecord?) {
        mutableRecordLiveData.value = record
    }

    fun setRecords(list: ArrayList<MiviRaDeviceRecord>?) {
        // Keeps the given list itself rather than a copy, so later changes to it show up in
        // lookups; null resets to an empty list.
        records = list ?: ArrayList()
    }

    fun removeServerDevice(device: MiviRaDevice) {
        val old = serverDevices
        // 如果移除未命中, 不会更新 ServerCache
        if (!old.isEmpty()) {
            // Removal relies on MiviRaDevice equality. A miss leaves the cache unchanged and logs
            // false.
            val result = old.remove(device)
            tag.log(3, "从ServerCache中移除 : " + device.mac + " : " + result + " : " + device + " : after = " + old)
        }
    }

    fun getServerRecords(): ArrayList<MiviRaDeviceRecord> {
        // Wraps the built records in a new ArrayList, so callers may modify the result without
        // touching the cache.
        return ArrayList(buildRecords(serverDevices))
    }

    fun refreshServerDevices(list: List<MiviRaDevice>?): Boolean {
        // A comparison failure is treated as a change, so the cache is then overwritten.
        val compareResult: Boolean = try {
            isSameDeviceList(list)
        } catch (e: Exception) {
            tag.log(3, "compareDeviceList exception", e)
            false
        }
        return if (compareResult) {
            // 如果比较没变化, 不会更新 cache
            tag.log(3, "从服务器上查到的设备列表 没有变化, 不需要更新")
            false
        } else {
            tag.log(3, "从服务器上查到的设备列表 发生变化, 刷新列表")
            // Clears and refills the same list instance, so anyone holding serverDevices sees the
            // new contents; a null list leaves it empty. Only this branch returns true.
            val old = serverDevices
            old.clear()
            if (list != null) old.addAll(list)
            true
        }
    }
}
