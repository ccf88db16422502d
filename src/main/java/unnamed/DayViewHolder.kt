package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A cell of the week strip: week-day label, day number and the reminder marker. A click sends the
 * cell's adapter position.
 */
class DayViewHolder(itemView: View, listener: ResultCallback<Int>) : RecyclerView.ViewHolder(itemView) {
    val weekLabel: TextView = itemView.findViewById(R.id.tvWeekLabel)
    val dayNumber: TextView = itemView.findViewById(R.id.tvDayNumber)
    val marker: View = itemView.findViewById(R.id.dayMarker)

    init {
        itemView.setOnClickListener { listener.onResult(bindingAdapterPosition) }
    }
}
