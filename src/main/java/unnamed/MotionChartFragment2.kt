/*
 * Column chart fragment that plots a single series of MotionChartItem values against weekday
 * categories, colored by the current theme color index. buildChartModel builds the model from
 * overridable hooks for categories, values, border width, corner radius, legend and tick interval,
 * so a subclass can change axes or data without rewriting the model setup. bindItem fills the time
 * and value labels for one selected item.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar

open class MotionChartFragment2 : BaseMotionChartFragment() {

    companion object {
        fun newFragment(): MotionChartFragment2 = MotionChartFragment2()
    }

    override fun getSeriesCount(): Int = 1

    override fun getColumnCount(): Int = 2

    override fun isLegendEnabled(): Boolean = true

    override fun getCornerRadius(): Int = 12

    override fun getXAxisTickInterval(): Int = 1

    override fun buildChartModel(motionChart: MotionChart): AAChartModel {
        val values = getChartValues(motionChart.motionCharts)
        val colorIndex = ThemeManager.instance.colorIndex
        // The theme's color index is resolved against this fragment's context, so the chart
        // follows the active theme.
        val color = ActivityTracker.themeColor(requireContext(), colorIndex)
        val element = AASeriesElement()
            .name(getString(StringResourceIds.chart_series_name))
            .borderRadius(getCornerRadius())
            .borderWidth(getBorderWidth())
            .color(color)
            .data(values)
        return AAChartModel()
            .categories(getCategories())
            .chartType("column")
            .xAxisTickInterval(getXAxisTickInterval())
            .dataLabelsEnabled(false)
            .legendEnabled(isLegendEnabled())
            .colorsTheme(LINE_COLORS)
            .touchEventEnabled(true)
            .markerSymbolStyle("borderBlank")
            .series(arrayOf<Any>(element))
    }

    open fun formatDateLabel(time: String): String {
        val date = DateFormatter.parseDate(time)
        // If parsing returns null the calendar keeps the current time, so an unparsable string
        // shows today's month and day.
        val calendar = Calendar.getInstance().apply {
            if (date != null) {
                this.time = date
            }
        }
        val dateFormat = DateFormatter.dateFormat("MM/dd")
        return dateFormat.format(calendar.time)
    }

    /**
     * 获取x轴类目
     */
    open fun getCategories(): Array<String> {
        // Fixed labels that don't depend on the data; values are matched to them by position.
        return StringArrays.getWeekdayNames(requireContext())
    }

    open fun getChartValues(motionCharts: List<MotionChartItem>): Array<Any> {
        // Keeps the list's order; an empty list gives an empty series.
        return Array(motionCharts.size) {
            motionCharts[it].value
        }
    }

    open fun getBorderWidth(): Int {
        return 1
    }

    override fun bindItem(item: MotionChartItem) {
        val dateLabel = formatDateLabel(item.time)
        timeLabel().setText(dateLabel)
        val heartRate = item.value.toString()
        valueLabel().setText(heartRate)
    }
}
