package unnamed

import com.mivira.sdk.bean.health.BloodOxygenData

/**
 * Storage operations for blood oxygen records, addressed by timestamp.
 */
interface BloodOxygenRepository {
    fun saveRecord(value: String, timestamp: Long): Int

    fun insertRecords(records: List<BloodOxygenData>): List<Long>

    fun queryRecords(timestamp: Long, flag: Boolean): List<BloodOxygenData>

    fun deleteBefore(timestamp: Long): Unit

    fun deleteRecords(records: List<BloodOxygenData>): Int

    fun clearAll()
}
