package unnamed

import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement
import com.mivira.sdk.bean.server.chart.BloodPressureChart

/**
 * The blood-pressure page the health card opens: one day, a low-to-high bar per hour.
 */
class BloodPressureDayFragment : BloodPressureFragment() {

    override fun getChartMode(): Int = 1

    override fun getPickerMode(): Int = 0

    override fun createChartModel(data: BloodPressureChart): AAChartModel {
        val items = data.bloodPressureCharts ?: emptyList()
        // An hour without a reading stays a gap (null), not a bar from 0.
        val points = items.map { if (it.highPressureValue == 0) null else arrayOf(it.lowPressureValue, it.highPressureValue) }
        val categories = items.map { it.time.substringAfter(' ').take(5) }
        val series = arrayOf(
            AASeriesElement()
                .name(getString(getTitleRes()))
                .color(ActivityTracker.themeColor(requireContext(), getThemeColor()))
                .data(points.toTypedArray())
        )
        return AAChartModel()
            .chartType("columnrange")
            .categories(categories.toTypedArray())
            .legendEnabled(false)
            .xAxisTickInterval(6)
            .tooltipValueSuffix(getString(R.string.blood_pressure_unit))
            .touchEventEnabled(true)
            .tooltipEnabled(true)
            .series(series)
    }
}
