/*
 * Loads blood sugar charts and keeps them in an in-memory map keyed by request.
 * fetchBloodSugarChart answers at once from the map on a hit. On a miss it enqueues a network call
 * whose ChartRequest callback pads the data, stores it and notifies the listener. invalidateCache
 * drops the daily entry covering a new reading and publishes that day's start through lastUpdated
 * so observers can reload.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem
import java.util.Calendar

object BloodSugarRepository {

    val logger = Logger.tag("BloodSugarRepo")

    /**
     * Holds the start-of-day millis of the latest invalidated day; it starts at 0 before any
     * invalidation.
     */
    val lastUpdated = MutableLiveData<Long>(0)
    /** 缓存的图表数据 */
    private val chartCache = HashMap<BloodSugarKey, BloodSugarChart>()

    /**
     * 清除缓存
     */
    fun clearCache() {
        chartCache.clear()
    }

    fun fetchBloodSugarChart(
        deviceSn: String?,
        startMillis: Long,
        endMillis: Long,
        durationType: Int,
        listener: ChartListener
    ) {
        val request = BloodSugarRequest(deviceSn, startMillis, endMillis, durationType, listener)
        // The request itself is the lookup key, so a hit depends on BloodSugarKey equality and not
        // on the listener.
        val cachedValue = chartCache[request]
        if (cachedValue != null) {
            logger.log(3, "有缓存, 直接使用 : key = ${request}, value = $cachedValue")
            // On a hit the listener is called synchronously, inside this call, rather than later
            // on a network callback thread.
            request.listener.onChartLoaded(request, cachedValue)
        } else {
            // The API takes formatted dates, not millis, so the range is converted through
            // DateFormatter first.
            val start = DateFormatter.formatDate(startMillis)
            val end = DateFormatter.formatDate(endMillis)
            ApiClient.healthApi().getBloodSugarChart(deviceSn, start, end, durationType)
                .enqueue(ChartRequest(request))
        }
    }

    /**
     * Example: a reading with startTime at 14:30 on some day gives keys 00:00:00.000 and
     * 23:59:59.999 of that day, in the device's default time zone.
     */
    fun invalidateCache(data: BloodSugarData) {
        // 获取当天 0 点 0 分 0 秒 0 毫秒的时间戳
        val startTime = data.startTime
        val calendar = Calendar.getInstance();
        calendar.timeInMillis = startTime
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val dayStartMillis = calendar.timeInMillis
        // 获取当天 23 点 59 分 59 秒 999 毫秒的时间戳
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        val dayEndMillis = calendar.timeInMillis
        // 创建 key 并删除缓存
        val bloodSugarKey = BloodSugarKey(dayStartMillis, dayEndMillis, 1)
        chartCache.remove(bloodSugarKey)

        // 通知更新
        lastUpdated.postValue(dayStartMillis)
    }


    class ChartRequest(val key: BloodSugarRequest) :
        ApiCallback<BloodSugarChart>(logger, "查询血糖报表--$key") {

        override fun onSuccess(t: BloodSugarChart?) {
            logger.log(3, "$name success : $t")
            // A null body leaves the cache unchanged and the listener is never called.
            t ?: return

            // 类型 0 和 1 的报表补一个 24:00 的数据点
            val items = t.bloodSugarCharts
            if (key.durationType == 0 ||
                key.durationType == 1
            ) {
                // The extra point is added only to non-empty lists. The padded list is also pushed
                // to the watch data view model, using an empty string when the key has no serial.
                if (!items.isNullOrEmpty()) {
                    val address = key.sn ?: ""
                    items.add(BloodSugarChartItem("24:00", 0f, 0f))
                    SdkManager.getInstance().watchDataViewModel.updateBloodSugarFromServer(address, items)
                }
            }
            // The entry is cached before the listener runs, so a fetch made from inside
            // onChartLoaded hits the cache.
            chartCache[key] = t
            key.listener.onChartLoaded(key, t)
        }

    }

    interface ChartListener {
        fun onChartLoaded(key: BloodSugarKey, chart: BloodSugarChart)
    }
}
