/*
 * bind fills the month list and setRangeBaseline sets the shared baseline. Both then call
 * notifyDataSetChanged, so MonthAdapter rebuilds each visible page with the current baseline and
 * selected day. Each page reports taps to onDateSelected. That method keeps the open range start,
 * fires the range listener on the second selected tap, and redraws every month.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar

/**
 * The months between two dates, one RangeCalendarView a month, each under its "yyyy-MM" title.
 * All months share one range baseline. A tapped day is the single selected date; two taps in a
 * row give a range (start before end), the third starts a new one.
 */
class RangeCalendarListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * One Calendar per shown month, each set to its first day, in ascending order.
     */
    private val months = ArrayList<Calendar>()
    private var rangeBaseline: RangeBaseline? = null
    /**
     * Drawn as selected on every page built; null after a tap that deselected.
     */
    private var selectedDay: CalendarDay? = null
    /**
     * The first end of a range waiting for its second tap; null when no range is open.
     */
    private var rangeStart: CalendarDay? = null
    private var onSingleDateSelected: ((CalendarDay) -> Unit)? = null
    private var onDateRangeSelected: ((RangeCalendarListView, Boolean, CalendarDay?, CalendarDay?) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = MonthAdapter()
    }

    /**
     * Shows the months from the one of startTime to the one of endTime and scrolls to this month.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun bind(startTime: Long, endTime: Long) {
        // Each stored month is cloned from a Calendar whose day of month was set to 1.
        months.clear()
        val month = Calendar.getInstance().apply { timeInMillis = startTime }
        month.set(Calendar.DAY_OF_MONTH, 1)
        val end = Calendar.getInstance().apply { timeInMillis = endTime }
        // Months are compared as year * 12 + month, with 0-based months. A start in November (10)
        // and an end in February (1) of the next year gives four months. An end before the start
        // gives an empty list.
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= end.get(Calendar.YEAR) * 12 + end.get(Calendar.MONTH)) {
            months.add(month.clone() as Calendar)
            month.add(Calendar.MONTH, 1)
        }
        adapter?.notifyDataSetChanged()
        val now = Calendar.getInstance()
        // Scrolls only when the current month is within the list; otherwise the scroll position is
        // left as it was.
        val index = months.indexOfFirst {
            it.get(Calendar.YEAR) == now.get(Calendar.YEAR) && it.get(Calendar.MONTH) == now.get(Calendar.MONTH)
        }
        if (index >= 0) scrollToPosition(index)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setRangeBaseline(rangeBaseline: RangeBaseline?) {
        this.rangeBaseline = rangeBaseline
        adapter?.notifyDataSetChanged()
    }

    fun setOnSingleDateSelectedListener(listener: (CalendarDay) -> Unit) {
        onSingleDateSelected = listener
    }

    fun setOnDateRangeSelectedListener(listener: (RangeCalendarListView, Boolean, CalendarDay?, CalendarDay?) -> Unit) {
        onDateRangeSelected = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onDateSelected(date: CalendarDay, selected: Boolean) {
        selectedDay = if (selected) date else null
        val start = rangeStart
        // On a selected tap while a range is open, the two ends are sorted by time, so tapping the
        // 20th and then the 5th reports the 5th to the 20th. rangeStart is cleared, so the next
        // tap opens a new range.
        if (selected && start != null) {
            val ordered = listOf(start, date).sortedBy { it.toCalendar().timeInMillis }
            rangeStart = null
            onDateRangeSelected?.invoke(this, true, ordered[0], ordered[1])
        } else {
            // A selected tap opens a range; a deselecting tap drops any open start.
            rangeStart = if (selected) date else null
        }
        // Redraws the other months, so only one day shows as selected.
        adapter?.notifyDataSetChanged()
        // Runs after the range listener and for every selected tap, including one that closes a
        // range.
        if (selected) onSingleDateSelected?.invoke(date)
    }

    private class MonthHolder(val container: LinearLayout, val title: TextView) : ViewHolder(container)

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val container = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            val title = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                val padding = DensityUtil.dp2px(8f)
                setPadding(padding, padding, padding, padding)
            }
            container.addView(title)
            return MonthHolder(container, title)
        }

        override fun getItemCount(): Int = months.size

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            holder.title.text = DateFormatter.create("yyyy-MM").format(month.time)
            // A page draws one fixed month, so a recycled row gets a new page.
            if (holder.container.childCount > 1) holder.container.removeViewAt(1)
            // A new page is built on every bind with the current baseline and selection. This is
            // how notifyDataSetChanged carries those changes to the visible months.
            val page = RangeCalendarView(context, month, 0, RangeViewAttrs())
            page.setRangeBaseline(rangeBaseline)
            selectedDay?.let { page.selectDate(true, it) }
            // The listener's third argument is ignored.
            page.onDateSelectedListener = CalendarViewBase.OnDateSelectedListener { date, selected, _ ->
                onDateSelected(date, selected)
            }
            holder.container.addView(page)
        }
    }
}
