package unnamed

import java.util.Calendar

/**
 * One slot of the week strip: its Calendar.DAY_OF_WEEK, its label and the date it shows this week
 * (null until the week is filled in).
 */
class DayItem(val dayOfWeek: Int, val label: String) {
    var calendar: Calendar? = null

    override fun toString(): String = "DayItem(dayOfWeek=$dayOfWeek, label=$label, calendar=${calendar?.time})"
}
