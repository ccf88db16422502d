package com.mivira.sdk.bean.server.chart

/**
 * The server's blood-sugar chart: one item per bucket and, over the range, the lowest, highest and
 * average value (mmol/L).
 */
class BloodSugarChart {
    var bloodSugarCharts: MutableList<BloodSugarChartItem>? = null
    var minBloodSugarValue: Float = 0f
    var maxBloodSugarValue: Float = 0f
    var avgBloodSugarValue: Float = 0f

    override fun toString(): String =
        "BloodSugarChart(bloodSugarCharts=$bloodSugarCharts, min=$minBloodSugarValue, max=$maxBloodSugarValue, avg=$avgBloodSugarValue)"
}
