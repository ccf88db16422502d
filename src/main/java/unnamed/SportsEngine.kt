package unnamed

import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * Runs a workout's status (1 start, 2 pause, 3 resume, 4 stop) and tells the status listener of
 * each change. Stopping asks the watch to end its workout; the end callback follows the watch's
 * answer, once the watch has stored the record file.
 */
class SportsEngine(private val sportsInfo: SportsInfoProxy) : SportsController {

    fun interface SportsEngineCallback {
        fun onSportsEnd()
    }

    private val logger = Logger.tag("SportsEngine")
    private var engineCallback: SportsEngineCallback? = null
    private var statusListener: SportsStatusListener? = null

    fun setEngineCallback(callback: SportsEngineCallback?) {
        engineCallback = callback
    }

    fun setStatusListener(listener: SportsStatusListener?) {
        statusListener = listener
    }

    override fun start() {
        sportsInfo.startTime = System.currentTimeMillis()
        changeStatus(1)
    }

    override fun pause() {
        if (sportsInfo.status == 1 || sportsInfo.status == 3) changeStatus(2)
    }

    override fun resume() {
        if (sportsInfo.status == 2) changeStatus(3)
    }

    override fun stop() {
        if (sportsInfo.status == 4) return
        changeStatus(4)
        val watchOp = BluetoothManager.getInstance()
        HealthOpImpl(watchOp).stopSports(watchOp.connectedDevice, object : OnOperationCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                engineCallback?.onSportsEnd()
            }

            override fun onFailed(error: BaseError?) {
                // The workout is over on the phone either way; saving then reports what the watch
                // kept.
                logger.log(5, "停止手表运动失败 : $error")
                engineCallback?.onSportsEnd()
            }
        })
    }

    private fun changeStatus(status: Int) {
        sportsInfo.status = status
        statusListener?.onSportsInfoChanged(sportsInfo)
    }
}
