package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * Latest blood pressure (mmHg) of the watch and when it was measured.
 */
class BloodPressureEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.BloodPressureCard.type

    var lowPressure: Int = 0
    var highPressure: Int = 0
    var leftTime: Long = 0

    override fun toString(): String = "BloodPressureEntity(lowPressure=$lowPressure, highPressure=$highPressure, leftTime=$leftTime)"
}
