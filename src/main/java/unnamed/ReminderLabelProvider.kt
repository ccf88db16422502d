/*
 * Supplies fixed Chinese labels for alarms and reminders and ignores the Context. Reminder types
 * other than commemoration day, birthday and meeting fall back to a generic reminder label.
 */
package unnamed

import android.content.Context
import com.mivira.sdk.bean.reminder.ReminderType

object ReminderLabelProvider: ReminderLabelSource {
    override fun getAlarmLabel(context: Context)= "闹钟"

    override fun getReminderLabel(context: Context, reminderType: ReminderType): String {
        return when (reminderType) {
            ReminderType.CommemorationDay -> "纪念日"
            ReminderType.Birthday -> "生日"
            ReminderType.Meeting -> "会议"
            else -> "提醒"
        }
    }
}
