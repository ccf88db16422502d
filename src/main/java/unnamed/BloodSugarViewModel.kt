package unnamed

import androidx.lifecycle.MutableLiveData

import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodSugarChart

/**
 * 血糖图表 ViewModel
 *
 * @property dataVo 血糖图表数据
 *
 */
class BloodSugarViewModel : ViewModel() {
    val dataVo: MutableLiveData<BloodSugarChart?> = MutableLiveData<BloodSugarChart?>()

    /** The range last asked for; answers of older requests are dropped. */
    private var shownKey: BloodSugarKey? = null

    /**
     * The one listener takes every result whose key is the range last asked for.
     */
    private val listener: BloodSugarRepository.ChartListener = object : BloodSugarRepository.ChartListener {
        override fun onChartLoaded(key: BloodSugarKey, data: BloodSugarChart) {
            if (shownKey != key) return
            Logger.tag("BloodSugarVM").log(3, "BloodSugarViewModel收到Server数据 : ${data}")
            dataVo.value = data
        }
    }

    fun refresh(currentUserId: String, startTime: Long, endTime: Long, dataType: Int) {
        // The end is made inclusive. For example, 00:00 to the next day's 00:00 asks up to
        // 23:59:59.999.
        val endMs = endTime - 1
        Logger.tag("BloodSugarVM").log(3, "查询血糖数据(" + dataType + ") from " + DateFormatter.formatTime(startTime) + " to " + DateFormatter.formatTime(endMs))
        shownKey = BloodSugarKey(startTime, endMs, dataType)
        BloodSugarRepository.fetchBloodSugarChart(currentUserId, startTime, endMs, dataType, listener)
    }
}
