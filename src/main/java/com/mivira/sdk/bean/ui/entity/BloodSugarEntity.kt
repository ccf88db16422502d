package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * Latest blood sugar of the watch: the value in tenths of mmol/L, its time, state and time property.
 */
class BloodSugarEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.BloodSugarCard.type

    var bloodSugarValue: Int = 0
    var time: Long = 0
    var status: Int = 0
    var timeProperty: Int = 0

    override fun toString(): String = "BloodSugarEntity(bloodSugarValue=$bloodSugarValue, time=$time, status=$status, timeProperty=$timeProperty)"
}
