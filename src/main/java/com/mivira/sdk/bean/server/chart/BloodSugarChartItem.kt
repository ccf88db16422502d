package com.mivira.sdk.bean.server.chart

/**
 * One point of the server's blood-sugar chart: its time and the lowest and highest value (mmol/L).
 */
class BloodSugarChartItem(var time: String, var minValue: Float, var maxValue: Float) {
    var timeProperty: Int = 0

    override fun toString(): String = "BloodSugarChartItem(time=$time, minValue=$minValue, maxValue=$maxValue, timeProperty=$timeProperty)"
}
