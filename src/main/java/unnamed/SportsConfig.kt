package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData

/**
 * One sport mode of the watch and how its live figures become the figures the sport screen shows.
 */
abstract class SportsConfig(private val sportsMode: Int) {

    fun getSportType(): Int = sportsMode

    protected abstract fun adapt2(realTimeData: RealTimeSportsData, any: Bundle?): RunningRealData

    fun buildRealData(realTimeData: RealTimeSportsData, extras: Bundle?): RunningRealData = adapt2(realTimeData, extras)
}
