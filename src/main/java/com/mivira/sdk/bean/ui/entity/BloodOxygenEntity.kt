package com.mivira.sdk.bean.ui.entity

/**
 * Latest blood oxygen (%) of the watch and when it was measured.
 */
class BloodOxygenEntity {
    var bloodOxygen: Int = 0
    var leftTime: Long = 0

    override fun toString(): String = "BloodOxygenEntity(bloodOxygen=$bloodOxygen, leftTime=$leftTime)"
}
