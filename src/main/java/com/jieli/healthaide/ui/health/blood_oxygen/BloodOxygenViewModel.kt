/*
 * Requests a blood oxygen chart for a device, time range and type from BloodOxygenRepository and
 * publishes the answer through dataVo. refresh first records the request in shownKey and then
 * starts the fetch. The shared listener compares each answer's key with shownKey, so when requests
 * overlap, only the latest one reaches observers.
 */
package com.jieli.healthaide.ui.health.blood_oxygen

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import unnamed.BloodOxygenRepository
import unnamed.BloodSugarKey
import unnamed.DateFormatter
import unnamed.Logger

class BloodOxygenViewModel : ViewModel() {

    val timeIntervalLiveData = MutableLiveData<String>()
    val timeIntervalBloodOxygenLiveData = MutableLiveData<String>()

    val dataVo: MutableLiveData<BloodOxygenChart> = MutableLiveData()

    /** The range last asked for; answers of older requests are dropped. */
    private var shownKey: BloodSugarKey? = null

    private val queryChartListener: BloodOxygenRepository.ChartListener = object :
        BloodOxygenRepository.ChartListener {
        override fun onChartLoaded(key: BloodSugarKey, chart: BloodOxygenChart?) {
            if (shownKey != key) return
            Logger.tag("BloodOxygenVM").log(3, "MiviRaBloodOxygenViewModel收到Server数据 : $chart")
            // A null chart is ignored, so dataVo keeps whatever it last held.
            chart?.let {
                dataVo.postValue(it)
            }
        }
    }

    /**
     * @param startTime 起始时间戳
     * @param endTime 结束时间戳
     */
    fun refresh(deviceId: String, startTime: Long, endTime: Long, type: Int) {
        Logger.tag("BloodOxygenVM").log(Log.DEBUG, "查询心率数据($type) from ${DateFormatter.format(startTime)} to ${DateFormatter.format(endTime)}")

        // shownKey is set before the fetch, so an answer that arrives during the call is checked
        // against this request and not an older one. The range ends at endTime - 1: startTime 0
        // and endTime 86_400_000 ask for 0..86_399_999.
        shownKey = BloodSugarKey(startTime, endTime - 1, type)
        BloodOxygenRepository.fetchBloodOxygenChart(deviceId, startTime, endTime - 1, type, queryChartListener)
    }


}
