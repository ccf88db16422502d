/*
 * Supplies a chart adapter with one "month/day" label for each day of the month that contains
 * getTimeInMillis, arranged as 3 columns by 7 rows.
 */
package unnamed

import java.util.Calendar
import java.util.Locale

class MonthDaysPicker : BaseChartAdapter() {

    companion object {
        fun create(): MonthDaysPicker {
            return MonthDaysPicker()
        }
    }

    override fun getColumnCount(): Int {
        return 3
    }

    override fun getRowCount(): Int {
        return 7
    }

    override fun getItems(): Array<String> = buildDayLabels()

    override fun getType() = 2

    private fun buildDayLabels(): Array<String> {
        val cal = Calendar.getInstance()
        cal.timeInMillis = getTimeInMillis()
        // Calendar.MONTH counts from 0, hence the +1; a leap-year February yields 29 labels, "2/1"
        // to "2/29".
        val month = cal.get(Calendar.MONTH) + 1
        val days = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        return Array(days) { index ->
            val day = index + 1
            String.format(Locale.CHINA, "%d/%d", month, day)
        }
    }

}
