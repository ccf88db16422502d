package com.mivira.sdk.bean.ui.entity

/**
 * Latest heart rate (bpm) of the watch and the time range it covers.
 */
class HeartRateEntity {
    var lastHeartBeat: Int = 0
    var leftTime: Long = 0
    var rightTime: Long = 0

    override fun toString(): String = "HeartRateEntity(lastHeartBeat=$lastHeartBeat, leftTime=$leftTime, rightTime=$rightTime)"
}
