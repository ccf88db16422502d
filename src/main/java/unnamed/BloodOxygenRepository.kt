package unnamed

import com.mivira.sdk.bean.health.BloodOxygenData
import com.mivira.sdk.bean.server.chart.BloodOxygenChart

/**
 * Storage operations for blood oxygen records, addressed by timestamp; the companion loads the
 * blood oxygen chart of a time range from the server.
 */
interface BloodOxygenRepository {
    fun saveRecord(value: String, timestamp: Long): Int

    fun insertRecords(records: List<BloodOxygenData>): List<Long>

    fun queryRecords(timestamp: Long, flag: Boolean): List<BloodOxygenData>

    fun deleteBefore(timestamp: Long): Unit

    fun deleteRecords(records: List<BloodOxygenData>): Int

    fun clearAll()

    /**
     * 血氧图表结果监听
     */
    interface ChartListener {
        fun onChartLoaded(key: BloodSugarKey, chart: BloodOxygenChart?)
    }

    companion object {
        private val tag = Logger.tag("BloodOxygenRepo")

        /**
         * Asks the server for the chart of [startTime, endTime] (dataType: day, week, month or
         * year buckets) and hands the answer to the listener.
         */
        fun fetchBloodOxygenChart(sn: String?, startTime: Long, endTime: Long, dataType: Int, listener: ChartListener) {
            val key = BloodSugarKey(startTime, endTime, dataType)
            val call = ApiClient.healthApi().bloodOxygenChart(
                sn, DateFormatter.format(startTime), DateFormatter.format(endTime), dataType
            )
            call.enqueue(object : ApiCallback<BloodOxygenChart?>(tag, "查询血氧报表--$key") {
                override fun onSuccess(data: BloodOxygenChart?) {
                    listener.onChartLoaded(key, data)
                }
            })
        }
    }
}
