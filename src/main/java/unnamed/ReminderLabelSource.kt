package unnamed

import android.content.Context
import com.mivira.sdk.bean.reminder.ReminderType

/**
 * Gives the label shown for a watch alarm and for each kind of date reminder.
 */
interface ReminderLabelSource {
    fun getAlarmLabel(context: Context): String

    fun getReminderLabel(context: Context, reminderType: ReminderType): String
}
