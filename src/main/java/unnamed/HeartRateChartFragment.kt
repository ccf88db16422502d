/*
 * Builds the daily heart-rate view: an area-spline chart with one point per HealthChartItem, a tap
 * handler that shows the tapped item's time and peak, and a range and average summary.
 * createChartModel turns healthChart.healthCharts into matching data and category arrays.
 * getSummaryValues reads the inherited healthChart field, so both rely on it being loaded first. A
 * peak of 0 is treated as no reading in the tap readout and the summary.
 */
package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.HealthChart
import com.mivira.sdk.bean.server.chart.HealthChartItem

import java.util.Calendar

class HeartRateChartFragment : BaseHeartRateChartFragment() {

	companion object {
		fun newInstance(): HeartRateChartFragment {
			return HeartRateChartFragment()
		}
	}

	/**
	 * This value is also passed as the x-axis tick interval in createChartModel, so with 8 only
	 * every eighth time label is drawn.
	 */
	override fun getDefaultViewType(): Int = 8

	override fun getCalendarType(): Int = 1

	override fun getPickerMode(): Int = 0

	override fun onChartItemClick(chartItem: HealthChartItem) {
		val timeStr = chartItem.time
		// The "24:00" label skips parsing and is shown exactly as received.
		if (timeStr == "24:00") {
			timeTv.text = timeStr
		} else {
			val parsed = DateFormatter.parseTime(timeStr)
			val cal = Calendar.getInstance()
			// If parsing fails, the calendar keeps the current time, so the label shows the
			// current HH:mm instead of failing.
			if (parsed != null) {
				cal.time = parsed
			}
			val fmt = DateFormatter.timeFormat("HH:mm")
			val formattedTime = fmt.format(cal.time)
			timeTv.text = formattedTime
		}

		val maxValue = chartItem.maxValue
		valueTv.text = if (maxValue == 0) "--" else maxValue.toString()
	}

	override fun createChartModel(healthChart: HealthChart): AAChartModel {
		val models = healthChart.healthCharts ?: mutableListOf()
		val size = models.size
		// Values start as null and labels as "", so an item whose read throws leaves a gap in the
		// line and a blank axis label.
		val data = arrayOfNulls<Any>(size)
		for (i in 0 until size) {
			data[i] = null
		}

		val categories = arrayOfNulls<String>(size)
		for (i in 0 until size) {
			categories[i] = ""
		}

		val formatter = DateFormatter.timeFormat("HH:mm")

		for (i in 0 until size) {
			try {
				val chartItem = models[i]
				// Unlike the summary, zero peaks are plotted here as real zeros.
				data[i] = chartItem.maxValue
				var label = chartItem.time
				if (label != "24:00") {
					val parsed = DateFormatter.parseTime(label)
					// An unparseable time gives an empty label here, whereas onChartItemClick
					// falls back to the current time.
					label = if (parsed != null) formatter.format(parsed) else ""
				}
				categories[i] = label
			} catch (ex: Exception) {
				// A bad item is logged at priority 6 and the loop carries on with the next one.
				Logger.tag("HeartRateChart-Day").log(6, "数据异常", ex)
			}
		}

		val colorIndex = ThemeManager.instance.colorIndex

		val color = ActivityTracker.themeColor(requireContext(), colorIndex)


		val series: Array<AASeriesElement> = arrayOf<AASeriesElement>(
			AASeriesElement()
				.name(getString(StringResourceIds.heart_rate))
				.color(color)
				.data(data)
		)

		// The y axis is fixed at 0 to 220 whatever the data, so higher values go past the top.
		return AAChartModel()
			.chartType("areaspline")
			.markerRadius(0)
			.categories(categories)
			.legendEnabled(false)
			.xAxisTickInterval(getDefaultViewType())
			.yAxisMin(0)
			.yAxisMax(220)
			.tooltipValueSuffix(getString(StringResourceIds.heart_rate_unit))
			.touchEventEnabled(true)
			.tooltipEnabled(true)
			.dataLabelsEnabled(false)
			.series(series)
	}

	/**
	 * Returns (range, average) over items with a positive peak. For example, peaks 0, 70 and 91
	 * keep 70 and 91. The range combines their bounds with the chart's total max and min, and
	 * shows "--" if either bound is 0.
	 */
	override fun getSummaryValues(): Pair<String, String> {
		val healthChart = this.healthChart
		val list = healthChart?.healthCharts ?: mutableListOf<HealthChartItem>()

		val values = list.filter { it.maxValue > 0 }
		val count = values.size

		val totalMax = values.maxOfOrNull { it.maxValue } ?: 0
		val overallMax = maxOf(healthChart?.totalMaxValue ?: 0, totalMax)

		val totalMin = values.minOfOrNull { it.minValue } ?: 0
		val overallMin = minOf(healthChart?.totalMinValue ?: 0, totalMin)

		var sum = 0
		for (i in values) {
			sum += i.maxValue
		}

		val rangeString = if (overallMax == 0 || overallMin == 0) {
			"--"
		} else {
			"$overallMin-$overallMax"
		}

		val averageString = if (count == 0) {
			"--"
		} else {
			// Integer division truncates: (70 + 91) / 2 gives 80.
			val average = sum / count
			average.toString()
		}

		return Pair(rangeString, averageString)
	}
}
