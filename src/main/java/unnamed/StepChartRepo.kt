/*
 * Fetches step chart data for a time range and type, and answers from an in-memory map when a
 * chart for the key was already received. fetchMotionChart builds a key that carries the callback
 * and looks it up. On a hit it calls back at once on the calling thread; on a miss it enqueues a
 * server call, and StepChartRequest stores the answer under that key before calling back.
 */
package unnamed

import android.util.Log
import com.mivira.sdk.bean.server.chart.MotionChart

/**
 * Step charts from the server, cached per range and type until the page that shows them is left.
 */
object StepChartRepo {
    val LOG_TAG = Logger.tag("StepChartRepo")
    private val cache = HashMap<BloodSugarKey, MotionChart>()

    /**
     * Called from StepDetailFragment.onDestroyView, so charts are fetched again the next time that
     * page opens.
     */
    fun clearCache() {
        cache.clear()
    }

    fun fetchMotionChart(startTime: Long, endTime: Long, type: Int, callback: StepChartCallback) {
        val key = StepChartKey(startTime, endTime, type, callback)
        val value = cache[key]
        if (value != null) {
            LOG_TAG.log(Log.DEBUG, "有缓存, 直接使用 : key = $key, value = $value")
            callback.onResult(key, value)
            return
        }
        // Both times are sent as text formatted by DateFormatter; the type is passed through
        // unchanged.
        val call = ApiClient.healthApi().getMotionChart(DateFormatter.format(startTime), DateFormatter.format(endTime), type)
        call.enqueue(StepChartRequest(key))
    }

    interface StepChartCallback {
        fun onResult(key: BloodSugarKey, motionChart: MotionChart)
    }

    class StepChartKey(startTime: Long, endTime: Long, type: Int, val callback: StepChartCallback) :
        BloodSugarKey(startTime, endTime, type)

    class StepChartRequest(val key: StepChartKey) : ApiCallback<MotionChart?>(LOG_TAG, "查询步数报表--$key") {
        override fun onSuccess(data: MotionChart?) {
            LOG_TAG.log(Log.DEBUG, "$name success : $data")
            // A null response is neither cached nor passed to the callback.
            val motionChart = data ?: return
            // The chart is stored before calling back, so a fetch made from inside onResult
            // already finds it.
            cache[key] = motionChart
            key.callback.onResult(key, motionChart)
        }
    }
}
