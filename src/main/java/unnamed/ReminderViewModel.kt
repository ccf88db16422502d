/*
 * Exposes the SDK's reminder list and keeps three preset date reminders in its companion. The
 * LiveData is the watch data view model's own reminderListLiveData, so observers see whatever the
 * SDK posts there. The presets are built once, when the companion is first used, and each gets an
 * id, subtitle, date, time, repeat rule and advance rule.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.reminder.AdvanceMode
import com.mivira.sdk.bean.reminder.NewWearReminder
import com.mivira.sdk.bean.reminder.RemindSelect
import com.mivira.sdk.bean.reminder.ReminderType
import com.mivira.sdk.bean.reminder.RepeatMode
import com.mivira.sdk.bean.reminder.date.DateReminder
import java.util.UUID

class ReminderViewModel(application: Application) : BaseViewModel(application){
    private val reminders: androidx.lifecycle.LiveData<ArrayList<NewWearReminder>> =
        SdkManager.getInstance()
            .watchDataViewModel.reminderListLiveData

    fun getReminders(): androidx.lifecycle.LiveData<ArrayList<NewWearReminder>> {
        return reminders
    }

    companion object {
        /**
         * Declared before the presets because companion properties initialise in order and each
         * DateReminder constructor takes this context. AppContainer must already hold a context
         * when the companion is first touched.
         */
        @SuppressLint("StaticFieldLeak")
        private val appContext: Context = AppContainer.getInstance().getContext()

        /**
         * nameUUIDFromBytes derives a version 3 UUID from the bytes, so the same subtitle text
         * yields the same id on every run.
         */
        val birthdayId: String = UUID.nameUUIDFromBytes("家人的生日".toByteArray())
            .toString()
        val birthdayReminder: DateReminder = DateReminder(
            appContext,
            ReminderType.Birthday,
            birthdayId
        )
            .apply {
                setSubTitle("家人的生日")
                updateDateConfig(2024, 9, 2)
                updateTimeConfig(12, 30)
                updateRepeatConfig(RemindSelect.RepeatInDate, RepeatMode.RepeatYearly)
                updateAdvanceConfig(RemindSelect.AdvanceInDay, AdvanceMode.Advance1Day)
            }

        val meetingId: String =
            UUID.nameUUIDFromBytes("相亲会".toByteArray()).toString()
        val meetingReminder: DateReminder = DateReminder(
            appContext,
            ReminderType.Meeting,
            meetingId
        ).apply {
            setSubTitle("相亲会")
            updateDateConfig(2024, 9, 3)
            updateTimeConfig(10, 24)
            // Unlike the other two presets, this one repeats by count and gives its advance notice
            // in minutes.
            updateRepeatConfig(RemindSelect.RepeatInCount, RepeatMode.RepeatThree)
            updateAdvanceConfig(RemindSelect.AdvanceInMinute, AdvanceMode.Advance60Minute)
        }

        val anniversaryId: String =
            UUID.nameUUIDFromBytes("入职纪念日".toByteArray())
                .toString()
        val anniversaryReminder: DateReminder = DateReminder(
            appContext,
            ReminderType.CommemorationDay,
            anniversaryId
        ).apply {
            setSubTitle("入职纪念日")
            updateDateConfig(2024, 9, 4)
            updateTimeConfig(10, 24)
            updateRepeatConfig(RemindSelect.RepeatInDate, RepeatMode.RepeatMonthly)
            updateAdvanceConfig(RemindSelect.AdvanceInDay, AdvanceMode.Advance1Day)
        }
    }


}
