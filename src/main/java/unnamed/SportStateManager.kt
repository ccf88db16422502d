package unnamed

import android.util.Log

/**
 * Whether a workout is running on the watch, as last read from it. One request runs at a time;
 * a request submitted while another runs is dropped, since both would read the same state.
 */
class SportStateManager private constructor() {

    private val logger = Logger.tag("SportStateManager")

    @Volatile
    private var pending: SportStateRequest? = null

    @Volatile
    var isSportRunning = false
        private set

    @Synchronized
    fun submit(request: SportStateRequest) {
        if (pending != null) {
            logger.log(Log.DEBUG, "运动状态查询进行中, 忽略新的请求")
            return
        }
        pending = request
        request.run()
    }

    @Synchronized
    fun onSportState(running: Boolean) {
        logger.log(Log.DEBUG, "手表运动状态 : running = $running")
        isSportRunning = running
        pending = null
    }

    companion object {
        private val shared by lazy { SportStateManager() }

        @JvmStatic
        fun getInstance(): SportStateManager = shared
    }
}
