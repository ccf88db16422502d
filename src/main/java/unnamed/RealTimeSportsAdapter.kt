/*
 * Sports config base whose adapt2 converts raw real-time data through RunningRealData.adapt and
 * ignores the Bundle.
 */
package unnamed

import android.os.Bundle
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.mivira.sdk.bean.sport.RunningRealData

/**
 * 实时运动适配类
 */
abstract class RealTimeSportsAdapter(sportsMode: Int) : SportsConfig(sportsMode) {
    public override fun adapt2(realTimeData: RealTimeSportsData, any: Bundle?): RunningRealData {
        return RunningRealData.adapt(realTimeData)
    }
}
