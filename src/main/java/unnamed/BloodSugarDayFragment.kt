/*
 * Turns one day's hourly blood-sugar items into a scatter chart and shows the tapped item's time
 * and value. The same item list feeds both the points and the axis labels, so point i sits above
 * label i.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.BloodSugarChart
import com.mivira.sdk.bean.server.chart.BloodSugarChartItem

/**
 * The blood-sugar page the health card opens: one day, the highest reading of each hour.
 */
class BloodSugarDayFragment : AbstractBloodSugarChartFragment() {

    override val chartType: Int = 1

    override fun getPickerMode(): Int = 0

    override fun onChartItemClicked(item: BloodSugarChartItem) {
        // The time is the text after its first space, cut to five characters, so "x 13:00:00"
        // gives "13:00".
        timeTextView.text = item.time.substringAfter(' ').take(5)
        // A maximum of zero means no reading and is shown as "--".
        valueTextView.text = if (item.maxValue == 0f) "--" else item.maxValue.toString()
    }

    override fun createChartModel(bloodSugarChart: BloodSugarChart): AAChartModel {
        // A null list gives an empty chart rather than an error.
        val items = bloodSugarChart.bloodSugarCharts ?: mutableListOf()
        // An hour without a reading stays a gap (null).
        val data = items.map<BloodSugarChartItem, Any?> { if (it.maxValue == 0f) null else it.maxValue }
        val series = arrayOf(
            AASeriesElement()
                .name(getString(StringResourceIds.measureTitle))
                .color(getChartTitle())
                .data(data.toTypedArray())
        )
        // With hourly items, a tick interval of 6 labels every sixth hour.
        return AAChartModel()
            .chartType("scatter")
            .categories(items.map { it.time.substringAfter(' ').take(5) }.toTypedArray())
            .legendEnabled(false)
            .xAxisTickInterval(6)
            .touchEventEnabled(true)
            .tooltipEnabled(true)
            .series(series)
    }
}
