/*
 * Week page of the sleep chart: picker mode 1, sleep type 3, and seven "MM/dd" labels for
 * consecutive days starting at the calendar's date.
 */
package unnamed

import java.util.Calendar

/**
 * Nights of one week: a column per day.
 */
class SleepWeekFragment : ShareFragment() {

    override fun getPickerMode(): Int = 1

    override fun getSleepType(): Int = 3

    override fun getXAxisCategories(): Array<String> {
        val calendar = getCalendar()
        val format = DateFormatter.formatter("MM/dd")
        // Each label is formatted before the calendar moves on one day. A calendar at 03/01 gives
        // 03/01 to 03/07 and is left at 03/08.
        return Array(7) {
            val label = format.format(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            label
        }
    }

    companion object {
        fun newInstance(): SleepWeekFragment {
            return SleepWeekFragment()
        }
    }
}
