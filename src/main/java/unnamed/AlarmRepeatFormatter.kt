package unnamed

import android.content.Context
import com.jieli.jl_rcsp.model.device.AlarmBean

/**
 * The days an alarm rings, as its row shows them: once, every day, or the weekdays in order
 * (bit 0 of the repeat mode is Monday).
 */
object AlarmRepeatFormatter {

    fun format(context: Context, alarm: AlarmBean): String {
        val mode = alarm.repeatMode.toInt() and 0x7F
        if (mode == 0) return context.getString(R.string.alarm_repeat_once)
        if (mode == 0x7F) return context.getString(R.string.alarm_repeat_every_day)
        val days = context.resources.getStringArray(R.array.alarm_week_days)
        return days.indices.filter { mode and (1 shl it) != 0 }.joinToString(" ") { days[it] }
    }
}
