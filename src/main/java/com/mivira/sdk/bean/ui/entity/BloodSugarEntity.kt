package com.mivira.sdk.bean.ui.entity

/**
 * Latest blood sugar of the watch: the value in tenths of mmol/L, its time, state and time property.
 */
class BloodSugarEntity {
    var bloodSugarValue: Int = 0
    var time: Long = 0
    var status: Int = 0
    var timeProperty: Int = 0

    override fun toString(): String = "BloodSugarEntity(bloodSugarValue=$bloodSugarValue, time=$time, status=$status, timeProperty=$timeProperty)"
}
