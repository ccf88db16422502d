/*
 * Loads a heart rate chart for a device, time range and type through HeartRateRepository and
 * republishes it in dataVo. Each refresh overwrites shownKey before it starts the load. The single
 * listener drops any answer whose key differs from shownKey, so a slow reply to an earlier range
 * cannot overwrite a newer one.
 */
package com.jieli.healthaide.ui.health.heartrate

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.HealthChart
import unnamed.BloodSugarKey
import unnamed.DateFormatter
import unnamed.HeartRateRepository
import unnamed.Logger

class HeartRateViewModel : ViewModel() {
    val dataVo: MutableLiveData<HealthChart> = MutableLiveData()

    /** The range last asked for; answers of older requests are dropped. */
    private var shownKey: BloodSugarKey? = null

    private val queryChartListener: HeartRateRepository.HealthChartListener = object : HeartRateRepository.HealthChartListener {
        override fun onChartLoaded(key: BloodSugarKey, healthChart: HealthChart) {
            if (shownKey != key) return
            Logger.tag("HeartRateVM")
                .log(Log.DEBUG, "$this : MiviRaHeartRateViewModel收到Server数据 : $healthChart")
            // postValue may be called from a background thread. If several posts land before the
            // main thread handles them, only the last is delivered.
            dataVo.postValue(healthChart)
        }
    }

    /**
     * @param startTime 起始时间戳
     * @param endTime 结束时间戳
     */
    fun refresh(deviceId: String, startTime: Long, endTime: Long, type: Int) {
        Logger.tag("HeartRateVM")
            .log(Log.DEBUG, "查询心率数据($type) from ${DateFormatter.format(startTime)} to ${DateFormatter.format(endTime)}")

        // Key and request use the same start, end - 1 and type, built from the one set of
        // arguments.
        shownKey = BloodSugarKey(startTime, endTime - 1, type)
        HeartRateRepository.loadHealthChart(deviceId, startTime, endTime - 1, type, queryChartListener)
    }

}
