package com.mivira.sdk.bean.ui.entity

/**
 * Last night's sleep of the watch: total minutes and the time of the record.
 */
class SleepEntity {
    var totalSleepMinutes: Int = 0
    var time: Long = 0

    val hour: Int
        get() = totalSleepMinutes / 60
    val minute: Int
        get() = totalSleepMinutes % 60

    override fun toString(): String = "SleepEntity(totalSleepMinutes=$totalSleepMinutes, time=$time)"
}
