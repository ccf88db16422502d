/*
 * Contract for storing heart rate samples, with time-based queries, deletions by cutoff or by
 * entity, and a per-device count.
 */
package unnamed

import com.mivira.sdk.bean.health.HeartRateData

interface HeartRateStore {
    fun insertAll(entities: List<HeartRateData>): List<Long>

    fun queryByTime(time: Long, ascending: Boolean): List<HeartRateData>

    fun deleteBefore(before: Long)

    fun deleteAll(entities: List<HeartRateData>): Int

    fun clearAll()
    fun countByDevice(deviceId: String?, range: Long): Int
}
