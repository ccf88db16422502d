package unnamed

import android.location.Location
import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * Where a running workout's figures come from: a subclass reads them, this base turns them into
 * the screen's figures through the session callback, hands them on, and reports how saving the
 * workout went. Its location listener sums the metres climbed between the fixes.
 */
abstract class SportDataSource(val data: SportsInfoProxy, protected val filter: SportDataFilter) : SportsController {

    interface SportsSessionCallback {
        fun convertRealData(deviceData: RealTimeSportsData, logMeta: Bundle?): RunningRealData
        fun onSaveResult(sportsInfo: SportsInfoProxy, success: Boolean, code: Int, msg: String)
        fun onFinish(sportsInfo: SportsInfoProxy)
        fun onRealData(realData: RunningRealData)
    }

    private var sessionCallback: SportsSessionCallback? = null

    /** Extra figures handed with each conversion. */
    val extras = Bundle()

    /** Metres climbed since the start. */
    var climbAltitude = 0f
        private set

    private var lastAltitude: Double? = null

    private val locationListener = LocationUpdateListener { location: Location? ->
        if (location == null || !location.hasAltitude()) return@LocationUpdateListener
        val last = lastAltitude
        if (last != null && location.altitude > last) climbAltitude += (location.altitude - last).toFloat()
        lastAltitude = location.altitude
    }

    fun setSessionCallback(callback: SportsSessionCallback?) {
        sessionCallback = callback
    }

    fun getLocationListener(): LocationUpdateListener = locationListener

    /** The workout ended: its record is saved. */
    fun finish() = saveSportInfo2()

    protected abstract fun saveSportInfo2()

    fun toRunningRealData(deviceData: RealTimeSportsData, extras: Bundle?): RunningRealData? =
        sessionCallback?.convertRealData(deviceData, extras)

    fun updateRealTimeData(realData: RunningRealData) {
        sessionCallback?.onRealData(realData)
    }

    fun notifySaveSuccess() {
        sessionCallback?.onSaveResult(data, true, 0, "")
    }

    fun notifySaveFailure(code: Int, msg: String) {
        sessionCallback?.onSaveResult(data, false, code, msg)
    }
}
