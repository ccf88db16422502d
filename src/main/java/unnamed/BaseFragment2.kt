package unnamed

import androidx.lifecycle.ViewModelProvider
import com.jieli.healthaide.ui.device.health.HealthSettingViewModel

/**
 * Base of the device health-setting pages, which pick start and end times.
 */
abstract class BaseFragment2 : BaseFragment() {

    private var settingModel: HealthSettingViewModel? = null

    /**
     * The watch's health settings, shared with the other pages of the activity unless a page sets
     * its own. Made on first use, once the fragment is attached.
     */
    var viewModel: HealthSettingViewModel
        get() = settingModel
            ?: ViewModelProvider(requireActivity())[HealthSettingViewModel::class.java].also { settingModel = it }
        set(value) {
            settingModel = value
        }

    /**
     * Whether hour1:minute1 comes before hour2:minute2 within one day.
     */
    fun isEarlier(hour1: Int, minute1: Int, hour2: Int, minute2: Int): Boolean =
        hour1 * 60 + minute1 < hour2 * 60 + minute2

    /**
     * Start and end on the same minute leave no time span between them.
     */
    fun isTimeConflict(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int): Boolean =
        startHour == endHour && startMinute == endMinute
}
