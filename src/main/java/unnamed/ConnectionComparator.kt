package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Puts the record of the most recently connected watch ([latestMac]) first; all others tie.
 */
class ConnectionComparator(private val latestMac: String?) : Comparator<MiviRaDeviceRecord> {

    override fun compare(l: MiviRaDeviceRecord, r: MiviRaDeviceRecord): Int {
        return compareValues(isLatest(r), isLatest(l))
    }

    private fun isLatest(record: MiviRaDeviceRecord): Boolean {
        return !latestMac.isNullOrEmpty() && latestMac.equals(record.device?.mac, ignoreCase = true)
    }
}
