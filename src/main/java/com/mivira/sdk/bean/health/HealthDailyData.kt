/*
 * Stores one row of the watch's sleep analysis for a user and a day start time: grades, deep,
 * light and REM percentages, appraisal marks and awake time. It can also log these values at debug
 * level.
 */
package com.mivira.sdk.bean.health

import android.util.Log
import androidx.room.Entity
import androidx.room.PrimaryKey
import unnamed.Logger

/**
 * The watch's analysis of one day's sleep (grades, ratios, appraisal marks, awake time), one row
 * per user and day.
 */
@Entity(tableName = "health_daily_data")
class HealthDailyData {
    /**
     * Room fills in the id on insert because it starts at 0, so new rows need no id of their own.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L
    var startTime = 0L
    var cid = 0L
    var sleepGrade = 0
    var deepSleepRatio = 0
    var lightSleepRatio = 0
    var remRatio = 0
    var allDurationAppraise = 0
    var deepSleepDurationAppraise = 0
    var lightSleepDurationAppraise = 0
    var remDurationAppraise = 0
    var deepSleepGrade = 0
    var awakeTime = 0

    fun printSleepAnalysis() = Logger.tag("HealthDailyData").log(
        Log.DEBUG, "grade=$sleepGrade deep=$deepSleepRatio% light=$lightSleepRatio% rem=$remRatio% " +
            "appraise=$allDurationAppraise/$deepSleepDurationAppraise/$lightSleepDurationAppraise/$remDurationAppraise " +
            "deepGrade=$deepSleepGrade awake=$awakeTime"
    )
}
