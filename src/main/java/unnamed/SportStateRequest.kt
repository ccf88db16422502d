package unnamed

import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.jieli.jl_rcsp.model.base.BaseError

/**
 * Reads the real-time sport data of the connected watch: data means a workout is running, the
 * sub code SUB_CODE_NOT_IN_SPORTS means none is. Without a connected watch no workout runs.
 */
class SportStateRequest(private val manager: SportStateManager) : Runnable {

    override fun run() {
        val watchOp = BluetoothManager.getInstance()
        val device = watchOp.connectedDevice
        if (device == null) {
            manager.onSportState(false)
            return
        }
        HealthOpImpl(watchOp).readRealTimeSportsData(device, object : OnOperationCallback<RealTimeSportsData> {
            override fun onSuccess(result: RealTimeSportsData?) {
                manager.onSportState(result != null)
            }

            override fun onFailed(error: BaseError?) {
                if (error?.subCode != HealthOpImpl.SUB_CODE_NOT_IN_SPORTS) {
                    Logger.tag("SportStateManager").log(Log.WARN, "读取运动状态失败 : $error")
                }
                manager.onSportState(false)
            }
        })
    }
}
