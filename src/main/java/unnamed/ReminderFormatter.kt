/*
 * Turns the reminder SDK's types and modes into string resources, and builds the option lists that
 * the reminder pickers show. The list methods use the companion's repeatModeTextRes and
 * advanceModeTextRes, so a picker row and any other text made from the same mode match. In each
 * pair the first value is the text shown and the second is the raw code or value that goes back to
 * the SDK.
 */
package unnamed

import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode

/**
 * Names of reminder types, repeat modes and advance modes as string resources. The item lists are
 * pairs of string resource id (first) and raw value (second), in the order the pickers show them.
 */
class ReminderFormatter private constructor() {

    /**
     * ReminderType.None is not offered here, and it gets a title only through titleResOf.
     */
    fun reminderTypeItems(): List<Pair<Int, Int>> = listOf(
        Pair(R.string.reminder_type_commemoration, ReminderType.CommemorationDay.code),
        Pair(R.string.reminder_type_birthday, ReminderType.Birthday.code),
        Pair(R.string.reminder_type_meeting, ReminderType.Meeting.code)
    )

    /**
     * These are the count-based repeats; RepeatTwo, for example, becomes the pair
     * (R.string.repeat_twice, RepeatTwo.value).
     */
    fun repeatInCountItems(): List<Pair<Int, Int>> =
        listOf(RepeatMode.NoRepeat, RepeatMode.RepeatOne, RepeatMode.RepeatTwo, RepeatMode.RepeatThree)
            .map { Pair(repeatModeTextRes(it), it.value) }

    /**
     * Only NoRepeat appears in both repeat lists, and the monthly and yearly modes appear only
     * here.
     */
    fun repeatInDateItems(): List<Pair<Int, Int>> =
        listOf(RepeatMode.NoRepeat, RepeatMode.RepeatMonthly, RepeatMode.RepeatYearly)
            .map { Pair(repeatModeTextRes(it), it.value) }

    /**
     * Both advance lists start with NoAdvance, so the first row of either picker means no early
     * alert.
     */
    fun advanceInMinuteItems(): List<Pair<Int, Int>> =
        listOf(AdvanceMode.NoAdvance, AdvanceMode.Advance60Minute).map { Pair(advanceModeTextRes(it), it.value) }

    fun advanceInDayItems(): List<Pair<Int, Int>> =
        listOf(AdvanceMode.NoAdvance, AdvanceMode.Advance1Day).map { Pair(advanceModeTextRes(it), it.value) }

    companion object {
        /**
         * The constructor is private, so this shared instance is the only one.
         */
        val formatter = ReminderFormatter()

        /**
         * The title of a reminder type; None gets the plain word for a reminder.
         */
        fun titleResOf(type: ReminderType): Int = when (type) {
            ReminderType.CommemorationDay -> R.string.reminder_type_commemoration
            ReminderType.Birthday -> R.string.reminder_type_birthday
            ReminderType.Meeting -> R.string.reminder_type_meeting
            ReminderType.None -> R.string.reminder_type_none
        }

        /**
         * This when has no else branch, so every RepeatMode needs its own case here; the advance
         * and type mappings follow the same rule.
         */
        fun repeatModeTextRes(mode: RepeatMode): Int = when (mode) {
            RepeatMode.NoRepeat -> R.string.repeat_none
            RepeatMode.RepeatOne -> R.string.repeat_once
            RepeatMode.RepeatTwo -> R.string.repeat_twice
            RepeatMode.RepeatThree -> R.string.repeat_three_times
            RepeatMode.RepeatMonthly -> R.string.repeat_monthly
            RepeatMode.RepeatYearly -> R.string.repeat_yearly
        }

        fun advanceModeTextRes(mode: AdvanceMode): Int = when (mode) {
            AdvanceMode.NoAdvance -> R.string.advance_none
            AdvanceMode.Advance60Minute -> R.string.advance_60_minutes
            AdvanceMode.Advance1Day -> R.string.advance_1_day
        }
    }
}
