package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import java.util.Calendar

/**
 * A date picker kept within a range of days, for picking a past date such as a period's start.
 */
class RangeDatePicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : DatePicker(context, attrs) {

    /**
     * Allows [minTime, maxTime] and shows selectedTime (times in milliseconds).
     */
    fun setRange(minTime: Long, maxTime: Long, selectedTime: Long) {
        minDate = minTime
        maxDate = maxTime
        val selected = Calendar.getInstance().apply { timeInMillis = selectedTime }
        updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH))
    }

    fun getSelectedDate(): Calendar = Calendar.getInstance().apply {
        clear()
        set(year, month, dayOfMonth)
    }
}
