/*
 * Shows a fixed Monday-to-Sunday row of days in a RecyclerView and marks each day that has a date
 * reminder. setReminders replaces the reminder list and rebinds every row. onBindViewHolder
 * colours today, highlights the selected index and toggles the marker. A tap reaches
 * dateClickListener through each view holder and is reported to the optional callback with its
 * position and day.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder
import java.util.Calendar

class ReminderCalendarAdapter(
    val context: Context,
    private val callback: ResultCallback<Pair<Int, DayItem>>?
) : RecyclerView.Adapter<DayViewHolder>() {
    /**
     * Held by reference as passed to setReminders; only DateReminder entries affect the markers.
     */
    private var reminders: ArrayList<NewWearReminder> = ArrayList()
    private val todayColor = ContextCompat.getColor(context, R.color.todayColor)
    private val defaultColor = ContextCompat.getColor(context, R.color.defaultColor)
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private var selectedIndex = -1

    /**
     * The numbers match java.util.Calendar day-of-week values, where Sunday is 1 and Monday is 2,
     * so Sunday is placed last.
     */
    val days = listOf(
        DayItem(2, "Mon"),
        DayItem(3, "Tue"),
        DayItem(4, "Wed"),
        DayItem(5, "Thur"),
        DayItem(6, "Fri"),
        DayItem(7, "Sat"),
        DayItem(1, "Sun")
    )

    @SuppressLint("NotifyDataSetChanged")
    fun setReminders(value: ArrayList<NewWearReminder>) {
        this.reminders = value
        notifyDataSetChanged()
    }

    fun matchesReminder(calendar: Calendar, reminder: DateReminder): Boolean {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1 // Calendar month starts from 0
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        return year == reminder.dateConfig.year &&
                month == reminder.dateConfig.month &&
                day == reminder.dateConfig.day
    }

    /**
     * Compares raw fields on both sides, so no month adjustment is needed here.
     */
    private fun isToday(calendar: Calendar): Boolean {
        val today = Calendar.getInstance()
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val day = days[position]
        val calendar = day.calendar

        holder.weekLabel.text = day.label
        // A day without a calendar shows a blank number, the default colour and no marker.
        holder.dayNumber.text = calendar?.get(Calendar.DAY_OF_MONTH)?.toString() ?: ""

        holder.itemView.isSelected = position == selectedIndex
        val color = if (calendar != null && isToday(calendar)) todayColor else defaultColor
        holder.weekLabel.setTextColor(color)
        holder.dayNumber.setTextColor(color)

        val hasReminder = calendar?.let { cal ->
            reminders.filterIsInstance<DateReminder>().any { matchesReminder(cal, it) }
        } ?: false
        // INVISIBLE keeps the marker's space in the layout when the day has no reminder.
        holder.marker.visibility = if (hasReminder) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int = days.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(context).inflate(ItemLayouts.DAY, parent, false)
        return DayViewHolder(view, dateClickListener)
    }

    /**
     * Only stores the index; rows show it when they are next bound.
     */
    fun setSelectedPosition(index: Int) {
        selectedIndex = index
    }

    /**
     * A null position is ignored, and an index outside days reports null, so with seven days 6
     * yields Pair(6, Sun) and 7 yields null.
     */
    val dateClickListener = ResultCallback<Int> { date ->
        if (date != null) {
            val day = days.getOrNull(date)
            if (day == null) {
                callback?.onResult(null)
            } else {
                callback?.onResult(Pair(date, day))
            }

        }
    }
}
