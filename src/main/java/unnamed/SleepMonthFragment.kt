/*
 * Month page of the sleep chart: picker mode 2, sleep type 4, one x-axis label per day of the
 * calendar's month, with a tick on every fifth.
 */
package unnamed

import java.util.Calendar

/**
 * Nights of one month: a column per day.
 */
class SleepMonthFragment : ShareFragment() {

    override fun getPickerMode(): Int = 2

    override fun getSleepType(): Int = 4

    override fun getXAxisCategories(): Array<String> {
        // The month's real length, e.g. 30 for April, gives labels "1" to "30".
        val days = getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH)
        return Array(days) { (it + 1).toString() }
    }

    override fun getXAxisTickInterval() = 5

    companion object {
        fun newInstance(): SleepMonthFragment {
            return SleepMonthFragment()
        }
    }
}
