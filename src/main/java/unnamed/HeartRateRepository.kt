/*
 * Loads heart rate charts for a time range, answering from an in-memory cache when the key is
 * already stored and otherwise enqueuing a server request. HealthChartCallback post-processes the
 * response, stores it under the same key and notifies the listener carried in that key. Cached and
 * fresh results therefore both arrive through onChartLoaded.
 */
package unnamed

import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.HealthChartItem

/**
 * 心率图表请求封装
 *
 * 功能说明：
 * - 使用 BloodSugarKey 进行缓存与查找
 * - 通过 HealthChartListener 回调结果
 */
object HeartRateRepository {

    /** 日志标签 */
    val tag = Logger.tag("HeartRateRepo")

    /** key -> value 的简单缓存表 */
    private val cache = HashMap<BloodSugarKey, HealthChart>()

    /**
     * 清除缓存
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * 根据时间段加载心率图表
     *
     * @param sn 设备 SN
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param dataType 数据类型
     * @param listener 结果监听
     */
    fun loadHealthChart(
            sn: String?,
            startTime: Long,
            endTime: Long,
            dataType: Int,
            listener: HealthChartListener
    ) {
        val mKey = HealthChartKey(startTime, endTime, dataType, listener)
        val value = cache[mKey]
        // A cache hit calls the listener synchronously, before this method returns.
        if (null != value) {
            tag.log(3, "$mKey, value = $value")
            mKey.listener.onChartLoaded(mKey,value)
            return
        }

        val start = DateFormatter.format(startTime)
        val end = DateFormatter.format(endTime)

        // 通过 ApiClient 向后台请求心率图表
        val call = ApiClient.healthApi().heartRateChart(sn, start, end, dataType)
        call.enqueue(HealthChartCallback(mKey))
    }



    /**
     * 心率图表回调处理
     */
    class HealthChartCallback(
            private val key: HealthChartKey
    ) : ApiCallback<HealthChart?>(tag, "查询心率报表--$key") {
        override fun onSuccess(chart: HealthChart?) {
            tag.log(3, "$name success : $chart")
            // A null chart is neither cached nor passed to the listener.
            val value = chart ?: return
            val chartItems = value.healthCharts

            // 类型为 0 或 1 时: 用前后两点的平均值填补中间为 0 的点, 并在末尾补一个 24:00 的数据点
            if (key.type == 0 || key.type == 1) {
                if (!chartItems.isNullOrEmpty()) {
                    val size = chartItems.size
                    for (i in chartItems.indices) {
                        val bItem = chartItems.getOrNull(i)
                        // Only items whose maxValue is exactly 0 and that sit between two items
                        // with a positive maxValue are filled. For example, 70, 0, 81 becomes 70,
                        // 75, 81 through integer division, while 80, 0, 0, 90 stays unchanged
                        // because each zero has a zero neighbour.
                        if (bItem == null || bItem.maxValue != 0) continue
                        if (i <= 0 || i >= size - 1) continue
                        val beforeItem = chartItems.getOrNull(i - 1) ?: continue
                        val afterItem = chartItems.getOrNull(i + 1) ?: continue
                        if (beforeItem.maxValue <= 0 || afterItem.maxValue <= 0) continue
                        val avgValue = (beforeItem.maxValue + afterItem.maxValue) / 2
                        bItem.maxValue = avgValue
                        bItem.minValue = avgValue
                    }
                    chartItems.add(HealthChartItem("24:00", 0, 0))
                }
            }

            // The processed chart is cached, so later hits return it already filled and with the
            // 24:00 point, and no second point is appended.
            cache[key] = value
            key.listener.onChartLoaded(key, value)
        }
    }

    /**
     * 心率图表结果监听
     */
    interface HealthChartListener {
        /**
         * 健康图表加载完成
         * @param key 健康图表 Key
         * @param chart 图表数据
         */
        fun onChartLoaded(key: BloodSugarKey, chart: HealthChart)
    }
}
