/*
 * Shows a list of ReminderCard rows. setItems replaces the whole list and redraws every row,
 * getItem finds a row by card type, and each bound row passes a tap with its card to the callback
 * given at construction.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The rows of the health options list; a tap hands the row's card to [onClick].
 */
class HealthOptionAdapter(
    private val context: Context,
    private val onClick: ResultCallback<ReminderCard?>,
) : RecyclerView.Adapter<HealthOptionAdapter.Holder>() {

    /**
     * The adapter's own list: setItems copies the given elements into it, so later changes to the
     * caller's list do not show until setItems runs again.
     */
    private val items = ArrayList<ReminderCard>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.optionTitle)
        val summary: TextView = view.findViewById(R.id.optionSummary)
        val value: TextView = view.findViewById(R.id.optionValue)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<ReminderCard>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** The row of the given card type, or null when the list has none. */
    fun getItem(type: Int): ReminderCard? = items.firstOrNull { it.type == type }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_health_option, parent, false))

    /**
     * The click listener captures this position's card at bind time, so a recycled holder that is
     * bound again reports the card it now shows.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.setText(item.title)
        holder.summary.setText(item.summary)
        holder.value.text = item.value
        holder.itemView.setOnClickListener { onClick.onResult(item) }
    }
}
