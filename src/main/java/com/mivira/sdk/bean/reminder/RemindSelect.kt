package com.mivira.sdk.bean.reminder

/**
 * Which choice a reminder picker is showing: the reminder type, repeat by count or by date, and
 * advance warning in minutes or in days.
 */
enum class RemindSelect {
    ReminderType,
    RepeatInCount,
    RepeatInDate,
    AdvanceInMinute,
    AdvanceInDay
}
