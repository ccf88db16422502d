package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * Latest heart rate (bpm) of the watch and the time range it covers.
 */
class HeartRateEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.HeartRateCard.type

    var lastHeartBeat: Int = 0
    var leftTime: Long = 0
    var rightTime: Long = 0

    override fun toString(): String = "HeartRateEntity(lastHeartBeat=$lastHeartBeat, leftTime=$leftTime, rightTime=$rightTime)"
}
