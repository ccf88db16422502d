package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.date.DateReminder

/**
 * The reminder list page's rows: one per date reminder, showing its name (or its type's title when
 * it has none) and its date and time. A tap hands the row's reminder to the click listener.
 */
class ReminderListAdapter(
    private val context: Context,
    private val clickListener: ResultCallback<DateReminder>?
) : RecyclerView.Adapter<ReminderListAdapter.ViewHolder>() {

    private var reminders: List<NewWearReminder> = ArrayList()

    /**
     * Keeps the given list and redraws every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitReminders(list: List<NewWearReminder>) {
        reminders = list
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvReminderName)
        val timeView: TextView = itemView.findViewById(R.id.tvReminderDateTime)
    }

    override fun getItemCount(): Int = reminders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_reminder_list, parent, false)
        val holder = ViewHolder(view)
        view.setOnClickListener {
            val reminder = reminders.getOrNull(holder.bindingAdapterPosition) as? DateReminder
            if (reminder != null) clickListener?.onResult(reminder)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val reminder = reminders[position]
        holder.titleView.text = reminder.subTitle.ifEmpty {
            context.getString(ReminderFormatter.titleResOf(reminder.reminderType()))
        }
        holder.timeView.text = if (reminder is DateReminder) {
            DateFormatter.forPattern("yyyy-MM-dd HH:mm").format(reminder.reminderCalendar().time)
        } else {
            ""
        }
    }
}
