package com.mivira.sdk.bean.ui.entity

import unnamed.HealthCardType

/**
 * Last night's sleep of the watch: total minutes and the time of the record.
 */
class SleepEntity {
    /** Type of the health card that shows this value. */
    val itemType: Int = HealthCardType.SleepCard.type

    var totalSleepMinutes: Int = 0
    var time: Long = 0

    val hour: Int
        get() = totalSleepMinutes / 60
    val minute: Int
        get() = totalSleepMinutes % 60

    override fun toString(): String = "SleepEntity(totalSleepMinutes=$totalSleepMinutes, time=$time)"
}
