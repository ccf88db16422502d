package unnamed

import java.util.Calendar

/**
 * One day of a calendar page, month 1-12. state tells whether the day belongs to the page's own
 * month or to the month before or after it.
 */
data class CalendarDay(val year: Int, val month: Int, val day: Int) {

    enum class DayState { PREVIOUS, CURRENT, NEXT }

    var state: DayState = DayState.CURRENT

    /**
     * The day at midnight, local time.
     */
    fun toCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return calendar
    }

    companion object {
        fun from(calendar: Calendar): CalendarDay = CalendarDay(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
        )
    }
}
