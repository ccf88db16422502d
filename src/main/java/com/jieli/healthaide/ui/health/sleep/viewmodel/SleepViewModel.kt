package com.jieli.healthaide.ui.health.sleep.viewmodel

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.SleepChart
import unnamed.BloodSugarKey
import unnamed.DateFormatter
import unnamed.Logger
import unnamed.SleepChartRepo

class SleepViewModel : ViewModel() {

    val dataVo: MutableLiveData<SleepChart> = MutableLiveData()

    /** The range last asked for; answers of older requests are dropped. */
    private var shownKey: BloodSugarKey? = null

    private val queryChartListener: SleepChartRepo.SleepChartCallback = object :
        SleepChartRepo.SleepChartCallback {
        override fun onResult(key: BloodSugarKey, sleepChart: SleepChart) {
            if (shownKey != key) return
            Logger.tag("SleepVM").log(Log.DEBUG, "SleepViewModel收到Server数据 : $sleepChart")
            // postValue lets the repository call back from any thread.
            dataVo.postValue(sleepChart)
        }
    }

    /**
     * @param startTime 起始时间戳
     * @param endTime 结束时间戳
     */
    fun refresh(deviceId: String, startTime: Long, endTime: Long, type: Int) {
        Logger.tag("SleepVM")
            .log(Log.DEBUG, "查询睡眠数据($type) from ${DateFormatter.format(startTime)} to ${DateFormatter.format(endTime)}")

        // As in the blood oxygen, heart rate and step queries, the range ends one millisecond
        // before endTime, so its last day is the range's own.
        shownKey = BloodSugarKey(startTime, endTime - 1, type)
        SleepChartRepo.fetchSleepChart(deviceId, startTime, endTime - 1, type, queryChartListener)
    }


}
