/*
 * Fetches sleep charts through an in-memory cache in front of the health API. fetchSleepChart
 * answers at once from the cache when the key has a non-null entry. Otherwise it formats the date
 * range and enqueues a SleepChartRequest. That request cleans the returned chart, stores it under
 * the same key and only then invokes the callback carried in the key, so cache hits deliver data
 * that is already cleaned.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.SleepChart
import java.util.Calendar
import java.util.Date

object SleepChartRepo {
    val LOG_TAG = Logger.tag("HeartRateRepo")
    private val cache = HashMap<BloodSugarKey, SleepChart?>()

    fun getCache() = cache
    fun clearCache() {
        cache.clear()
    }

    fun fetchSleepChart(
        userId: String?, fromDate: Long, toDate: Long,
        mode: Int, callback: SleepChartCallback
    ) {
        // The callback is part of the key, so whether another caller hits this entry depends on
        // SleepChartKey equality.
        val key = SleepChartKey(userId, fromDate, toDate, mode, callback)
        val value = cache[key]
        if (value != null) {
            LOG_TAG.log(Log.DEBUG, "有缓存, 直接使用 : key = $key, value = $value")
            key.getCallback().onResult(key, value)
            return
        }
        val fromTime: String = DateFormatter.formatDate(fromDate)
        val toTime: String = DateFormatter.formatDate(toDate)
        val observable = ApiClient.healthApi().getSleepChart(userId, fromTime, toTime, mode)

        val subscriber: SleepChartRequest = SleepChartRequest(key)
        observable.enqueue(subscriber)
    }

    interface SleepChartCallback {
        fun onResult(result: BloodSugarKey, sleepChart: SleepChart)
    }

    class SleepChartRequest(key: SleepChartKey) : ApiCallback<SleepChart?>(LOG_TAG, "查询睡眠报表--$key") {
        val key: SleepChartKey

        init {
            this.key = key
        }

        override fun onSuccess(sleepChart: SleepChart?) {
            LOG_TAG.log(Log.DEBUG, "$name success : $sleepChart")
            // A null body is neither cached nor passed to the callback.
            if (sleepChart == null) return
            val sleepCharts = sleepChart.getSleepCharts()
            if (!CollectionUtils.isEmpty(sleepCharts)) {
                for (item in sleepCharts) {
                    val deepSleepValue: Int = item.getDeepSleepValue()
                    // Negative deep or light values are clamped to zero; for example, -1 becomes
                    // 0.
                    if (deepSleepValue < 0) item.setDeepSleepValue(0)
                    val lightSleepValue: Int = item.getLightSleepValue()
                    if (lightSleepValue < 0) item.setLightSleepValue(0)
                }
            }
            // Only in mode 2 are entries blanked when their time parses to a moment later than
            // now; times that fail to parse are skipped by the continue.
            if (key.getMode() == 2 && sleepCharts != null) {
                val now: Calendar = Calendar.getInstance()
                for (item in sleepCharts) {
                    val time: String = item.getTime()
                    val date: Date? = DateFormatter.parseDate(time) ?: continue
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.setTime(date)
                    if (calendar.after(now)) {
                        // Clear entries dated after the current time.
                        item.setDeepSleepValue(0)
                        item.setLightSleepValue(0)
                        item.setSleepStartTime("")
                        item.setSleepEndTime("")
                    }
                }
            }
            getCache().put(key, sleepChart)
            key.getCallback().onResult(key, sleepChart)
        }
    }
}
