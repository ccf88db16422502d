/*
 * Models reminder settings as a closed set of mutable data classes, each tagged through the base
 * constructor with a fixed integer type code, so callers can branch either on the subclass or on
 * its type value.
 */
package com.mivira.sdk.bean.reminder

import java.util.concurrent.TimeUnit

/**
 * type is fixed per subclass and is not a property of any data subclass, so it takes no part in
 * their equals, hashCode or copy.
 */
sealed class ReminderConfig (val type: Int) {
    data class IntervalToggleConfig(var onOff: Boolean): ReminderConfig(TYPE_INTERVAL_TOGGLE)
    /**
     * interval is a count in unit, for example 30 with TimeUnit.MINUTES.
     */
    data class IntervalSelectConfig(var interval: Int, var unit: TimeUnit): ReminderConfig(TYPE_INTERVAL_SELECT)
    data class ReminderDateConfig(var year: Int, var month: Int, var day: Int): ReminderConfig(TYPE_REMINDER_DATE)
    data class ReminderTimeConfig(var hour: Int, var minute: Int): ReminderConfig(TYPE_REMINDER_TIME)
    data class ReminderRangeConfig(var startHour: Int, var startMinute: Int, var endHour: Int, var endMinute: Int): ReminderConfig(TYPE_REMINDER_RANGE)
    data class DrinkWaterDailyConfig(var drinkMl: Int): ReminderConfig(TYPE_DRINK_DAILY)
    data class RepeatConfig(var selection: RemindSelect, var repeatMode: RepeatMode): ReminderConfig(TYPE_REPEAT_MODE)
    data class AdvanceConfig(var selection: RemindSelect, var advanceMode: AdvanceMode): ReminderConfig(TYPE_ADVANCE_MODE)
    /**
     * Codes run 1 to 8 with no gaps or duplicates but are listed out of numeric order; a new
     * subclass needs an unused value.
     */
    companion object {
        const val TYPE_INTERVAL_TOGGLE = 4
        const val TYPE_INTERVAL_SELECT = 5
        const val TYPE_DRINK_DAILY = 6

        const val TYPE_REMINDER_DATE = 1
        const val TYPE_REMINDER_TIME = 2
        const val TYPE_REMINDER_RANGE = 3

        const val TYPE_REPEAT_MODE = 7
        const val TYPE_ADVANCE_MODE = 8

    }
}
