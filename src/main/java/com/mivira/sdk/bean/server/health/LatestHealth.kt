package com.mivira.sdk.bean.server.health

import com.mivira.sdk.bean.server.motion.MotionDataByDay

/**
 * The latest data a 4G watch uploaded by itself: today's step sums and the last reading of each
 * measure. A measure the watch has not uploaded is null.
 */
class LatestHealth {
    var motionDataDay: MotionDataByDay? = null
    var healthDataLast: LastReadings? = null

    /** The last reading of each measure; sleep in seconds, blood sugar in mmol/L. */
    class LastReadings {
        var heartRateValue: Int? = null
        var lowPressureValue: Int? = null
        var highPressureValue: Int? = null
        var bloodOxygenValue: Int? = null
        var sleepTotalValue: Int? = null
        var bloodSugarValue: Float? = null

        override fun toString(): String =
            "LastReadings(heartRate=$heartRateValue, pressure=$highPressureValue/$lowPressureValue, bloodOxygen=$bloodOxygenValue, sleep=$sleepTotalValue, bloodSugar=$bloodSugarValue)"
    }

    override fun toString(): String = "LatestHealth(motionDataDay=$motionDataDay, healthDataLast=$healthDataLast)"
}
