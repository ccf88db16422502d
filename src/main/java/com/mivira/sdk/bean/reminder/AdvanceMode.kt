package com.mivira.sdk.bean.reminder

/**
 * How long before the reminder time the watch warns. Like RepeatMode, the minute and day modes
 * share value 1, so decode a value with the lookup that matches the selection.
 */
sealed class AdvanceMode(val value: Int) {
    object NoAdvance: AdvanceMode(0)
    object Advance60Minute: AdvanceMode(1)
    object Advance1Day: AdvanceMode(1)

    companion object {
        fun getAdvanceModeInMinute(value: Int): AdvanceMode {
            return when(value) {
                Advance60Minute.value -> Advance60Minute
                else -> NoAdvance
            }
        }

        fun getAdvanceModeInDay(value: Int): AdvanceMode {
            return when(value) {
                Advance1Day.value -> Advance1Day
                else -> NoAdvance
            }
        }
    }
}
