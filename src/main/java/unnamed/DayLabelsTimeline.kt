/*
 * Gives a timeline one "month/day" label for each day of the month that holds the selected time,
 * or the current month when no time is selected.
 */
package unnamed

import java.util.Calendar

class DayLabelsTimeline : TimelineBase() {
    private fun buildDayLabels(): Array<String?> {
        val calendar = Calendar.getInstance()
        // A selected time of 0 means none is chosen, and the calendar stays at now.
        if (getSelectedTime() != 0L) {
            calendar.timeInMillis = getSelectedTime()
        }
        val month = calendar.get(Calendar.MONTH) + 1
        // Gives 28 to 31 labels, depending on the month and on leap years.
        val numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val result = arrayOfNulls<String>(numDays)
        for (day in 0 until numDays) {
            val dayStr = day + 1
            // The array index counts from 0, so index 0 gets day 1.
            result[day] = DateFormatter.formatDatePart(month) + "/" + DateFormatter.formatDatePart(dayStr)
        }
        return result
    }

    override fun getRangeType(): Int {
        return 2
    }

    override fun getStepCount(): Int {
        return 7
    }

    override fun getLabels(): Array<String?> {
        return buildDayLabels()
    }

    companion object {
        fun create(): DayLabelsTimeline {
            return DayLabelsTimeline()
        }
    }
}
