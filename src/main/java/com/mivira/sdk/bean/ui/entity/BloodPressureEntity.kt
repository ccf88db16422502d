package com.mivira.sdk.bean.ui.entity

/**
 * Latest blood pressure (mmHg) of the watch and when it was measured.
 */
class BloodPressureEntity {
    var lowPressure: Int = 0
    var highPressure: Int = 0
    var leftTime: Long = 0

    override fun toString(): String = "BloodPressureEntity(lowPressure=$lowPressure, highPressure=$highPressure, leftTime=$leftTime)"
}
