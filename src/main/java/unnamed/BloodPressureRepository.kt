package unnamed

import com.mivira.sdk.bean.server.chart.BloodPressureChart
import com.mivira.sdk.bean.server.chart.BloodPressureChartItem

/**
 * 血压图表请求封装
 *
 * 功能说明：
 * - 使用 BloodSugarKey 进行缓存与查找
 * - 通过 BloodPressureChartListener 回调结果
 */
object BloodPressureRepository {

    /** 日志标签 */
    val tag = Logger.tag("MiviRaBloodPressureRepo")

    /** key -> value 的简单缓存表 */
    private val cache = HashMap<BloodSugarKey, BloodPressureChart>()

    /**
     * 清除缓存
     */
    fun clearCache() {
        cache.clear()
    }

    /**
     * 根据时间段加载血压图表
     *
     * @param sn 设备 SN
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param dataType 数据类型
     * @param listener 结果监听
     */
    fun loadBloodPressure(
        sn: String?,
        startTime: Long,
        endTime: Long,
        dataType: Int,
        listener: BloodPressureChartListener
    ) {
        val mKey = BloodPressureKey(startTime, endTime, dataType, listener)
        val value = cache[mKey]
        if (null != value) {
            tag.log(3, "$mKey, value = $value")
            mKey.listener.onChartLoaded(mKey, value)
            return
        }

        val start = DateFormatter.format(startTime)
        val end = DateFormatter.format(endTime)

        // 通过 ApiClient 向后台请求血压图表
        val call = ApiClient.healthApi().bloodPressureChart(sn, start, end, dataType)
        call.enqueue(BloodPressureChartCallback(mKey))
    }

    /**
     * 血压图表回调处理
     */
    class BloodPressureChartCallback(
        private val key: BloodPressureKey
    ) : ApiCallback<BloodPressureChart>(tag, "$key") {
        override fun onSuccess(chart: BloodPressureChart?) {
            tag.log(3, "$name success : $chart")
            val value = chart ?: return
            val chartItems = value.bloodPressureCharts

            // 类型为 0 或 1 且有数据时, 在末尾补一个 24:00 的数据点
            if (key.type == 0 || key.type == 1) {
                if (!chartItems.isNullOrEmpty()) {
                    chartItems.add(  BloodPressureChartItem("24:00", 0, 0,0))
                }
            }
            cache[key] = value
            key.listener.onChartLoaded(key, value)
        }
    }

    /**
     * 血压图表结果监听
     */
    interface BloodPressureChartListener {
        /**
         * 血压图表加载完成
         * @param key 血压图表 Key
         * @param chart 图表数据
         */
        fun onChartLoaded(key: BloodSugarKey, chart: BloodPressureChart)
    }
}
