package com.mivira.sdk.bean.health.sleep

import androidx.room.Entity
import androidx.room.Index
import com.mivira.sdk.bean.health.HealthData

/**
 * One night from the watch: the day it belongs to (startTime), when sleep began and ended, and
 * the minutes of deep and light sleep. One row per user, watch and day.
 */
@Entity(tableName = "sleep_data", indices = [Index(value = ["cid", "sn", "startTime"], unique = true)])
class SleepData(cid: Long, startTime: Long) : HealthData(cid, startTime) {
    var sleepStartTime = 0L
    var sleepEndTime = 0L
    var deepSleepMinutes = 0
    var lightSleepMinutes = 0

    val totalSleepMinutes get() = deepSleepMinutes + lightSleepMinutes

    override fun toString() = "SleepData{cid=$cid, sn=$sn, startTime=$startTime, deep=$deepSleepMinutes, light=$lightSleepMinutes, sync=$isSync}"
}
