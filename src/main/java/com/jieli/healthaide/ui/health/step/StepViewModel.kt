/*
 * Fetches step charts through StepChartRepo and publishes them in dataVo. Results for requests
 * other than the latest are dropped. Before posting, the listener may patch a chart in place: if
 * the chart's entries are all zero, the key has type 1 and key.time falls on today, the live step
 * count of the selected watch goes into the entry for the current hour.
 */
package com.jieli.healthaide.ui.health.step

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.chart.MotionChart
import java.util.Calendar
import unnamed.BloodSugarKey
import unnamed.DateFormatter
import unnamed.Logger
import unnamed.StepChartRepo
import unnamed.WatchDataProxyRegistry

class StepViewModel : ViewModel() {

    val dataVo: MutableLiveData<MotionChart> = MutableLiveData()

    /** The range last asked for; answers of older requests are dropped. */
    private var shownKey: BloodSugarKey? = null

    private val queryChartListener: StepChartRepo.StepChartCallback = object :
        StepChartRepo.StepChartCallback {
        override fun onResult(key: BloodSugarKey, motionChart: MotionChart) {
            if (shownKey != key) return
            Logger.tag("StepVM").log(Log.DEBUG, "$this : MiviRaStepViewModel收到Server数据 : $motionChart")
            // A failure while patching is logged and the chart is still posted, either unchanged
            // or partly changed.
            try {
                placeholderChartItem(key, motionChart)
            } catch (e: Exception) {
                Logger.tag("StepVM").log(Log.ERROR, "补一条占位数据时异常", e)
            }
            dataVo.postValue(motionChart)
        }
    }

    /**
     * Mutates chart in place and returns silently whenever a condition fails. Returns early when
     * there are no entries, when any entry is non-zero, when the type is not 1, or when key.time
     * is not on the current calendar day.
     */
    private fun placeholderChartItem(key: BloodSugarKey, chart: MotionChart) {
        val motionCharts = chart.motionCharts
        if (motionCharts.isNullOrEmpty()) {
            return
        }
        // The loop returns at the first non-zero value, so control passes it only when every value
        // is 0.
        for (e in motionCharts) {
            if (e.value == 0) {
                continue
            }
            return//有一个非0 直接返回
        }
        if (key.type != 1) {
            return
        }
        val byCalendar = Calendar.getInstance()
        byCalendar.timeInMillis = key.time
        val currentCalendar = Calendar.getInstance()
        if (currentCalendar.get(Calendar.YEAR) != byCalendar.get(Calendar.YEAR)
            || currentCalendar.get(Calendar.MONTH) != byCalendar.get(Calendar.MONTH)
            || currentCalendar.get(Calendar.DAY_OF_MONTH) != byCalendar.get(Calendar.DAY_OF_MONTH)
        ) {
            return//只给当天补数
        }
        val deviceId = SdkManager.getInstance().watchDataViewModel.selectedSn
        // A null anywhere along this chain ends the method with the chart untouched.
        val step = WatchDataProxyRegistry.findProxyBySn(deviceId)?.watchData?.stepData?.value ?: return
        Logger.tag("StepVM").log(Log.DEBUG, "empty : $step")
        val steps = step.steps
        //获取当前整点的时间
        val c = Calendar.getInstance()
        // This truncates now to the hour. At 14:37 it gives 14:00:00.000, and the entry whose time
        // string equals that formatted instant gets the live count. With 3200 steps, that entry,
        // totalStep and avgStep all become 3200. If no entry matches, nothing changes.
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        val string = DateFormatter.format(c.timeInMillis)
        //找到当前时间的桩子
        val myItem = motionCharts.find { string == it.time }
        if (myItem != null) {
            myItem.value = steps
            chart.totalStep = steps.toLong()
            chart.avgStep = steps.toLong()
        }
    }

    /**
     * 查询 起始时间 开始 结束时间 前一条的数据
     * @param startTime 起始时间戳
     * @param endTime 结束时间戳
     */
    fun refresh(startTime: Long, endTime: Long, type: Int) {
        val start = DateFormatter.format(startTime)
        val end = DateFormatter.format(endTime)
        Logger.tag("StepVM").log(Log.DEBUG, "查询步数数据($type) from $start to $end")

        shownKey = BloodSugarKey(startTime, endTime - 1, type)
        StepChartRepo.fetchMotionChart(startTime, endTime - 1, type, queryChartListener)
    }


}
