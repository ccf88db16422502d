/*
 * Shows a list of ReminderConfig items in a RecyclerView, with one row layout per config type.
 * getItemViewType returns the config's type, onCreateViewHolder maps types 1 to 8 to a layout and
 * holder, and onBindViewHolder dispatches on the holder's class, casts the config to the matching
 * subtype and fills in text or a toggle. Date, time, repeat and advance rows get a ResultCallback
 * that turns a reported index back into a config and forwards it to the matching listener.
 * Assigning reminders replaces the whole list and refreshes every row.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivira.sdk.bean.reminder.ReminderConfig
import java.util.Calendar

/**
 * Rows set TextViews from concatenated strings, hence the lint suppression at class level.
 */
@SuppressLint("SetTextI18n")
class ReminderAdapter(
    val dateListener: DateListener?,
    val timeListener: TimeListener?,
    val repeatListener: RepeatListener?,
    val advanceListener: AdvanceListener?
) : RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * Every assignment redraws all rows through notifyDataSetChanged with no diff; only
     * reassigning the property triggers a refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    var reminders: List<ReminderConfig> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = reminders.size

    /**
     * Each listener receives only configs of its own subtype; a null listener is skipped.
     */
    interface DateListener {
        fun onSelected(config: ReminderConfig.ReminderDateConfig)
    }

    interface TimeListener {
        fun onSelected(config: ReminderConfig.ReminderTimeConfig)
    }

    interface RepeatListener {
        fun onSelected(config: ReminderConfig.RepeatConfig)
    }

    interface AdvanceListener {
        fun onSelected(config: ReminderConfig.AdvanceConfig)
    }

    /**
     * The config's type doubles as the view type, so it must be 1 to 8 or onCreateViewHolder
     * throws IllegalArgumentException.
     */
    override fun getItemViewType(position: Int): Int {
        val reminderType = reminders[position].type
        return reminderType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_date, parent, false)
                // The holder reports an index into reminders; a null index or a config that is not
                // a date config is ignored, while an index outside the list throws.
                val listener = object : ResultCallback<Int> {
                    override fun onResult(integer: Int?) {
                        if (integer == null) return
                        val date = reminders[integer] as? ReminderConfig.ReminderDateConfig ?: return
                        dateListener?.onSelected(date)
                    }
                }
                return ItemViewHolder.ClickableValueViewHolder(inflate, listener)
            }

            2 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_time, parent, false)
                val listener = object : ResultCallback<Int> {
                    override fun onResult(integer: Int?) {
                        if (integer == null) return
                        val time = reminders[integer] as? ReminderConfig.ReminderTimeConfig
                            ?: return
                        timeListener?.onSelected(time)
                    }
                }
                return ItemViewHolder.ClickableDetailViewHolder(inflate, listener)
            }

            // Types 3 to 6 are display-only rows with no callback.
            3 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_range, parent, false)
                return ItemViewHolder.ValueViewHolder(inflate)
            }

            4 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_toggle, parent, false)
                return ItemViewHolder.ToggleViewHolder(inflate)
            }

            5 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_interval, parent, false)
                return ItemViewHolder.SubtitleViewHolder(inflate)
            }

            6 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_drink_water, parent, false)
                return ItemViewHolder.TitleViewHolder(inflate)
            }

            7 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_repeat, parent, false)
                val listener = object : ResultCallback<Int> {
                    override fun onResult(integer: Int?) {
                        if (integer == null) return
                        val repeatConfig = reminders[integer] as? ReminderConfig.RepeatConfig
                            ?: return
                        repeatListener?.onSelected(repeatConfig)
                    }
                }
                return ItemViewHolder.ClickableHeaderViewHolder(inflate, listener)
            }

            8 -> {
                val inflate = inflater.inflate(LayoutRes.item_reminder_advance, parent, false)
                val listener = object : ResultCallback<Int> {
                    override fun onResult(integer: Int?) {
                        if (integer == null) return
                        val advanceConfig = reminders[integer] as? ReminderConfig.AdvanceConfig
                            ?: return
                        advanceListener?.onSelected(advanceConfig)
                    }
                }
                return ItemViewHolder.ClickableTitleViewHolder(inflate, listener)
            }

            else -> throw IllegalArgumentException("未知类型")
        }
    }

    /**
     * Binding checks the holder class, not the view type, and returns without binding when the
     * config at that position is not the matching subtype, so a recycled holder keeps its previous
     * content.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder.ClickableValueViewHolder -> {
                val dateConfig = reminders[position] as? ReminderConfig.ReminderDateConfig ?: return
                bindDate(holder, dateConfig)
            }

            is ItemViewHolder.ClickableDetailViewHolder -> {
                val time = reminders[position] as? ReminderConfig.ReminderTimeConfig ?: return
                bindTime(holder, time)
            }

            is ItemViewHolder.ValueViewHolder -> {
                val range = reminders[position] as? ReminderConfig.ReminderRangeConfig ?: return
                bindRange(holder, range)
            }

            is ItemViewHolder.ToggleViewHolder -> {
                val config = reminders[position] as? ReminderConfig.IntervalToggleConfig ?: return
                bindIntervalToggle(holder, config)
            }

            is ItemViewHolder.SubtitleViewHolder -> {
                val config = reminders[position] as? ReminderConfig.IntervalSelectConfig ?: return
                bindIntervalSelect(holder, config)
            }

            is ItemViewHolder.TitleViewHolder -> {
                val config = reminders[position] as? ReminderConfig.DrinkWaterDailyConfig ?: return
                bindDrinkWater(holder, config)
            }

            is ItemViewHolder.ClickableHeaderViewHolder -> {
                val config = reminders[position] as? ReminderConfig.RepeatConfig ?: return
                bindRepeat(holder, config)
            }

            is ItemViewHolder.ClickableTitleViewHolder -> {
                val config = reminders[position] as? ReminderConfig.AdvanceConfig ?: return
                bindAdvance(holder, config)
            }
        }
    }

    fun bindAdvance(
        holder: ItemViewHolder.ClickableTitleViewHolder,
        config: ReminderConfig.AdvanceConfig
    ) {
        // The text comes from ReminderFormatter keyed by advanceMode and is passed straight to
        // setText.
        val formatAdvanceTime = ReminderFormatter.advanceModeTextRes(config.advanceMode)
        holder.textView.setText(formatAdvanceTime)
    }

    fun bindRepeat(
        holder: ItemViewHolder.ClickableHeaderViewHolder,
        config: ReminderConfig.RepeatConfig
    ) {
        val formatRepeatText = ReminderFormatter.repeatModeTextRes(config.repeatMode)
        holder.textView.setText(formatRepeatText)
    }

    fun bindDrinkWater(
        holder: ItemViewHolder.TitleViewHolder,
        config: ReminderConfig.DrinkWaterDailyConfig
    ) {
        // Shows only the millilitre number, with no unit.
        holder.titleView.text = config.drinkMl.toString()
    }

    fun bindIntervalSelect(
        holder: ItemViewHolder.SubtitleViewHolder,
        config: ReminderConfig.IntervalSelectConfig
    ) {
        // Interval and unit are joined without a space, e.g. interval 30 and unit 分钟 give 每隔 30分钟
        // 提醒一次.
        holder.subtitleView.text = "每隔 ${config.interval}${config.unit} 提醒一次"
    }

    fun bindIntervalToggle(
        holder: ItemViewHolder.ToggleViewHolder,
        config: ReminderConfig.IntervalToggleConfig
    ) {
        // Only the checked state is set here; no change listener is attached in this adapter, so
        // flipping the toggle does not update the config.
        holder.toggleButton.isChecked = config.onOff
    }

    fun bindTime(
        holder: ItemViewHolder.ClickableDetailViewHolder,
        time: ReminderConfig.ReminderTimeConfig
    ) {
        // Starts from the current date and time and replaces only hour and minute; the pattern
        // zero-pads, so hour 7 and minute 5 show as 07:05.
        val instance = Calendar.getInstance()
        instance.set(Calendar.HOUR_OF_DAY, time.hour)
        instance.set(Calendar.MINUTE, time.minute)
        val formattedTime = DateFormatter.forPattern("HH:mm").format(instance.time)
        holder.titleView.text = formattedTime
    }

    fun bindRange(
        holder: ItemViewHolder.ValueViewHolder,
        range: ReminderConfig.ReminderRangeConfig
    ) {
        // Numbers are concatenated without padding: 8, 0, 22, 30 show as 8:0 -- 22:30.
        holder.valueView.text =
            range.startHour.toString() + ":" + range.startMinute + " -- " + range.endHour + ":" + range.endMinute
    }

    fun bindDate(
        holder: ItemViewHolder.ClickableValueViewHolder,
        config: ReminderConfig.ReminderDateConfig
    ) {
        val instance = Calendar.getInstance()
        instance.set(Calendar.YEAR, config.year)
        // config.month is 1-based while Calendar.MONTH is 0-based, so month 3 is set as 2.
        instance.set(Calendar.MONTH, config.month - 1)
        // Calendar is lenient by default, so a day past the end of the month rolls into the next
        // month instead of failing.
        instance.set(Calendar.DAY_OF_MONTH, config.day)
        val format = DateFormatter.forPattern("yyyy-MM-dd").format(instance.time)
        holder.valueView.text = format

    }
}
