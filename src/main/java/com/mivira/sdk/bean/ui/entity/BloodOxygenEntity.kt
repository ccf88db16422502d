package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * Latest blood oxygen (%) of the watch and when it was measured.
 */
class BloodOxygenEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.BloodOxygenCard.type

    var bloodOxygen: Int = 0
    var leftTime: Long = 0

    override fun toString(): String = "BloodOxygenEntity(bloodOxygen=$bloodOxygen, leftTime=$leftTime)"
}
