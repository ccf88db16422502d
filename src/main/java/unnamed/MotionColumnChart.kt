/*
 * Draws a day's motion data as a single-series column chart, with one column per MotionChartItem,
 * each labelled by its time as HH:mm. buildChartModel turns the items into matching category and
 * value arrays, and buildChartOptions wraps that model with an HTML tooltip. When the parent
 * fragment reports a tapped item, onChartItemClick shows its time and value in the two text views.
 * Subclasses can change the column corner radius and the x-axis label spacing by overriding
 * borderRadius and tickInterval.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AADataLabels
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip
import com.mivira.sdk.bean.server.chart.MotionChart
import com.mivira.sdk.bean.server.chart.MotionChartItem
import java.util.Calendar

open class MotionColumnChart : MotionChartFragment() {

    companion object {
        fun create(): MotionColumnChart {
            return MotionColumnChart()
        }
    }

    override fun getChartType(): Int {
        return 1
    }

    override fun getPickerMode(): Int {
        return 0
    }

    /**
     * Corner radius passed to the series' borderRadius; open so subclasses can restyle the
     * columns.
     */
    open val borderRadius: Int
        get() = 3

    /**
     * The tooltip script starts with the category label of the hovered x position and then adds a
     * coloured line for each point whose y is non-zero, so zero-value series are left out of the
     * tooltip.
     */
    override fun buildChartOptions(motionChart: MotionChart): AAOptions {
        val aaChartModel = buildChartModel(motionChart)
        val aaTooltip = AATooltip()
            .useHTML(true)
            .formatter(
                """function () {
        let wholeContentStr = this.points[0].x + '<br/>';
        let length = this.points.length;
        for (let i = 0; i < length; i++) {
            let thisPoint = this.points[i];
            let yValue = thisPoint.y;
            if (yValue != 0) {
                let prefixStr = '<span style=\"' + 'color:'+ thisPoint.color + '; font-size:13px\"' + '>◉ ';
                wholeContentStr += prefixStr + thisPoint.series.name + ': ' + yValue + '<br/>';
            }
        }
        return wholeContentStr;
    }"""
            )
        return aaChartModel.aa_toAAOptions().tooltip(aaTooltip)
    }

    /**
     * "24:00" is shown as it stands, not parsed. If any other time cannot be parsed, the calendar
     * keeps the current moment, so the label shows the clock time of the tap instead.
     */
    override fun onChartItemClick(currentMotionChartItem: MotionChartItem) {
        val time = currentMotionChartItem.time
        if (time == "24:00") {
            dateTv.text = time
        } else {
            val date = DateFormatter.parse(time)
            val calendar = Calendar.getInstance()
            date?.let {
                calendar.time = it
            }

            val timeFormat = DateFormatter.getFormat("HH:mm")
            val timeStr = timeFormat.format(calendar.time)
            dateTv.text = timeStr
        }

        val value = currentMotionChartItem.value
        // A value of zero shows as "--" rather than "0".
        val valueStr = if (value == 0) "--" else value.toString()
        puffNumTv.text = valueStr
    }

    /**
     * Each item fills index i of both seriesValue and categories, so column i is labelled with
     * item i's time.
     */
    open fun buildChartModel(motionChart: MotionChart): AAChartModel {
        val motionChartItems = motionChart.motionCharts
        val count = motionChartItems.size

        val seriesValue = Array<Any?>(count) { null }
        val categories = Array(count) { "" }
        val timeFormat = DateFormatter.getFormat("HH:mm")
        for (index in 0 until count) {
            val motionChartItem = motionChartItems[index]
            seriesValue[index] = motionChartItem.value

            val time = motionChartItem.time
            // A null parse result or a thrown exception both leave an empty label, so one bad time
            // never stops the chart from being built.
            val strTime = try {
                if (time == "24:00") {
                    time
                } else {
                    val date = DateFormatter.parse(time)
                    if (date == null) {
                        ""
                    } else {
                        timeFormat.format(date)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            categories[index] = strTime
        }

        val aaSeries = AASeriesElement().name(
            getString(StringResourceIds.chartSeriesName)
        )
            .dataLabels(
                AADataLabels()
                    .shape("callout")
            ).borderRadius(borderRadius)
            .data(seriesValue)

        return AAChartModel()
            .categories(categories)
            .chartType("column")
            .dataLabelsEnabled(false)
            .xAxisTickInterval(tickInterval)
            .tooltipEnabled(true)
            .legendEnabled(false)
            .colorsTheme(MotionChartFragment.LINE_COLORS)
            .touchEventEnabled(true)
            .series(arrayOf(aaSeries))
    }

    /**
     * The x axis labels every sixth category; with 24 hourly items, labels fall at indexes 0, 6,
     * 12 and 18.
     */
    open val tickInterval: Int
        get() = 6
}
