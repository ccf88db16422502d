/*
 * Builds the blood-oxygen day chart and fills the readout when a point is tapped. createChartModel
 * turns each BloodOxygenChart item into two parallel arrays: the item's maxValue is the point and
 * its time is the category label. It wraps them in an area-spline model. onChartItemClick shows
 * the tapped item's time and maxValue in dateTv and valueTv, using the same HH:mm rule for the
 * time.
 */
package unnamed

import android.util.Log
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.BloodOxygenChart
import com.mivira.sdk.bean.server.chart.HealthChartItem
import java.util.Calendar

/**
 * Description: 血氧折线图
 */
class BloodOxygenChartFragment : BloodOxygenDataFragment() {
    companion object {
        fun create(): BloodOxygenChartFragment {
            return BloodOxygenChartFragment()
        }
    }


    // The day chart, as the heart-rate and step day pages' chart type 1; its range is a day.
    fun getChartId() = 1

    override fun getPickerMode() = 0

    override fun getChartDataType() = 0

    override fun getChartType() = 8
    fun getBorderRadius() = 3

    override fun createChartModel(healthChart: BloodOxygenChart): AAChartModel {
        //创建了一个 length 为healthChart.bloodOxygenCharts.size()的数组
        //数组里面的每一个值是 0
        //用于后续放血氧
        val length = healthChart.bloodOxygenCharts.size
        // The arrays are pre-filled with 0 and empty labels, so an item that throws below still
        // leaves its slot. Value is written before the time is parsed, so a failing time keeps its
        // maxValue but gets an empty label.
        val value = Array<Any?>(length) {
            0
        }
        // 用于后续放时间
        val time = Array<String?>(length) {
            ""
        }
        //用于时间格式
        val timeFormat = DateFormatter.getFormat("HH:mm")
        healthChart.bloodOxygenCharts.forEachIndexed { index, healthChartItem ->
            try {
                value[index] = healthChartItem.maxValue
                val hour = healthChartItem.time
                // A time of 24:00 is passed through unchanged. Any other time is parsed and
                // reformatted as HH:mm, and a parse that returns null gives an empty label.
                time[index] =
                    if (hour == "24:00") hour else DateFormatter.parse(hour!!)?.run(timeFormat::format)
                            ?: ""
            } catch (ignore: Exception) {
                Logger.tag("HeartRateChart-Day").log(
                    Log.ERROR,
                    "数据异常",
                    ignore
                )
            }
        }

        // thirdColor 相关
        val color = ThemeManager.instance.colorIndex
        val toColorInt = ActivityTracker.themeColor(requireContext(), color)

        val set1 = AASeriesElement()
            .name("")
            .borderRadius(getBorderRadius())
            .color(toColorInt)
            .data(value)

        // The y-axis is fixed to the range 0–100. The x-axis tick interval is 8, taken from
        // getChartType, so labels fall every 8 categories; with 24 points they sit at indices 0, 8
        // and 16.
        return AAChartModel()
            .categories(time)
            .chartType("areaspline")
            .markerRadius(0)
            .dataLabelsEnabled(false)
            .tooltipEnabled(true)
            .legendEnabled(false)
            .yAxisMin(0)
            .yAxisMax(100)
            .xAxisTickInterval(getChartType())
            .touchEventEnabled(true)
            .series(arrayOf(set1))
    }


    //设置数据
    override fun onChartItemClick(item: HealthChartItem) {
        val time = item.time
        if (time == "24:00") {
            dateTv.text = time
        } else {
            val parse = DateFormatter.parse(time!!)
            val calendar = Calendar.getInstance()
            // When parsing gives null, the calendar keeps the current time, and that time is what
            // gets shown as HH:mm.
            if (parse != null) {
                calendar.time = parse
            }
            dateTv.text = DateFormatter.getFormat("HH:mm").format(calendar.time)
        }
        valueTv.text = item.maxValue.toString()
    }
}
