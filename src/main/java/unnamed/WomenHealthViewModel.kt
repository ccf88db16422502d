/*
 * Holds a women's health cycle editor's state in LiveData: the selected start date, a duration
 * defaulting to 7, a period defaulting to 30, and a status. A date window runs from the first day
 * of the current month a year back to the last day of the current month a year ahead. Phases are
 * computed from the SDK's stored data. Saving stores new data in the SDK and then sends a device
 * command, moving status from 1 to 2.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.util.Log
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.womenhealth.MenstruationPhase
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import java.util.Calendar

class WomenHealthViewModel : ViewModel() {
    val status = MutableLiveData(0)
    val selectedDate = MutableLiveData<Calendar>()
    val duration = MutableLiveData(7)
    val period = MutableLiveData(30)

    val startDate: Calendar = Calendar.getInstance()
    val endDate: Calendar = Calendar.getInstance()

    /**
     * startDate moves back one year and then to day 1. endDate moves ahead a year and a month,
     * sets day 1, and steps back one day, landing on the last day of the current month next year.
     * The time of day is kept from creation.
     */
    init {
        startDate.add(Calendar.YEAR, -1)
        startDate[Calendar.DATE] = 1

        endDate.add(Calendar.YEAR, 1)
        endDate.add(Calendar.MONTH, 1)
        endDate[Calendar.DATE] = 1
        endDate.add(Calendar.DATE, -1)
    }

    /**
     * Returns null until the SDK holds any women's health data.
     */
    fun queryPhase(calendar: Calendar): Pair<MenstruationPhase, Int>? {
        val workModel = SdkManager.getInstance()
        // 通过 viewModel 获取数据
        val womenHealthData =
            workModel.appDataViewModel.getWomenHealthLiveData().value
                ?: return null

        return MenstruationCalculator.calculatePhase(calendar, womenHealthData)
    }

    fun saveData() {
        // Unset values fall back to today, 7 days and 30 days.
        val calendar = selectedDate.value ?: Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so the +1 yields 1 to 12 for the log, the stored data and
        // the command.
        val month = calendar.get(Calendar.MONTH) + 1
        val date = calendar.get(Calendar.DATE)
        val durationDays = duration.value ?: 7
        val period = this.period.value ?: 30
        Logger.tag(TAG).log(Log.DEBUG, "保存: selectedDate = $year-$month-$date, duration = $durationDays, period = $period")
        storeAndSend(year, month, date, durationDays, period)
    }

    fun sendCommand(
        year: Int, month: Int, date: Int, durationDays: Int, period: Int
    ) {
        val message =
            "女性健康 : $year-$month-$date, duration = $durationDays, period = $period"
        val menReservationCommand: CommandBase<BaseParameter, CommonResponse> =
            WomenHealthCommand.create(
                year,
                month,
                date,
                durationDays,
                period
            )
        // The message is passed to the sender together with the command object.
        CommandSender.send(message, menReservationCommand)
    }

    fun storeAndSend(
        year: Int, month: Int, date: Int, durationDays: Int, period: Int
    ) {
        // setValue must run on the main thread and dispatches at once, so active observers see 1
        // and then 2 within this one call.
        status.value = 1
        val womenHealthData = WomenHealthData(year, month, date, durationDays, period)
        // The data is stored before the command is built, so queryPhase reads the new values right
        // after this call.
        SdkManager.getInstance().appDataViewModel.saveWomenHealthData(womenHealthData)

        sendCommand(year, month, date, durationDays, period)
        status.value = 2
    }

    companion object {
        private const val TAG = "WomenHealth"
    }
}
