package unnamed

/**
 * Base of the device health-setting pages, which pick start and end times.
 */
abstract class BaseFragment2 : BaseFragment() {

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
