/*
 * Feeds live workout data from a connected watch into the SportDataSource base. While running,
 * readRealDataTask polls the watch on the main handler every data.readRealDataInterval and stores
 * each result as latestData. Meanwhile durationTask adds one to a local seconds counter about
 * every 1000 ms, copies it into latestData and publishes it; the counter is seeded from the
 * watch's own duration on the first good read. Construction registers RCSP listeners and a screen
 * on/off receiver. The listeners are dropped when the link leaves OK or the watch reports a stop,
 * and the receiver is dropped in stop.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.util.Log
import com.jieli.component.utils.HandlerManager
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.task.smallfile.QueryFileTask
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 * 手表的数据源
 */
class WatchSportDataSource(
    private val context: Context,
    sportsInfo: SportsInfoProxy,
    filter: SportDataFilter,
    private val deviceSn: String
) : SportDataSource(sportsInfo, filter) {
    /**
     * Gates the rescheduling of both tasks; volatile so a write on one thread is seen by reads on
     * another.
     */
    @Volatile
    private var running = false
    private val rcspManager = BluetoothManager.getInstance()

    // 默认非首次同步设备中的运动时间
    @Volatile
    private var isFirstSyncTime = false
    /**
     * Displayed seconds: copied from the watch's duration on the first read while isFirstSyncTime
     * is false, then incremented by DurationTask. Example: a first read reporting 125 makes the
     * next tick publish 126.
     */
    private var timeCountByDevice = 0

    // 设备状态改变监听
    private val onRcspCallback: OnRcspCallback = object : WatchCallback() {
        override fun onAppConnectionChanged(bluetoothDevice: BluetoothDevice, appConnection: AppConnection) {
            // Any state other than OK drops both listeners; registerListeners runs only in init,
            // so this instance gets no further events.
            if (appConnection != AppConnection.OK) {
                logger.log(Log.DEBUG, "OnRcspCallback.onConnectStateChange != Connection_OK then removeListener")
                unregisterListeners()
            }
        }
    }
    // 手表运动状态改变监听
    private val sportsEventListener: OnRcspEventListener = object : OnRcspEventListener() {
        override fun onSportsState(bluetoothDevice: BluetoothDevice, state: Int) {
            if (state == 0) { //STATUS_STOP
                try {
                    val deviceInfo = rcspManager.getDeviceInfo(bluetoothDevice)
                    // Returns without unregistering when the device info or its sports info is
                    // missing, so the listeners stay active.
                    if (null == deviceInfo) return
                    val deviceSportsInfo = deviceInfo.sportsInfo
                    if (deviceSportsInfo == null) return
                    logger.log(Log.DEBUG, "OnRcspEventListener.onSportsState == Status_STOP then removeListener")
                    unregisterListeners()
                    // Stores the watch's record file id and size on the sportsInfo given to the
                    // constructor.
                    sportsInfo.file = QueryFileTask.File(2.toByte(), deviceSportsInfo.recordFileId, deviceSportsInfo.recordFileSize)
                } catch (e: Exception) {
                    // The exception is only logged; if it came before unregisterListeners, the
                    // listeners stay registered.
                    logger.log(Log.ERROR, "WatchSportDataSource STATUS_STOP exception : ${e.message}")
                }
            }
        }
    }

    // 主线程 Handler，用于调度运动数据的读取
    private val mainHandler: Handler = HandlerManager.getInstance().mainHandler


    private fun registerListeners() {
        logger.log(Log.DEBUG, "注册监听")
        rcspManager.registerOnRcspCallback(onRcspCallback)
        rcspManager.registerOnRcspEventListener(sportsEventListener)
    }

    private fun unregisterListeners() {
        logger.log(Log.DEBUG, "取消监听")
        rcspManager.unregisterOnRcspCallback(onRcspCallback)
        rcspManager.unregisterOnRcspEventListener(sportsEventListener)
    }
    private val healthOp = HealthOpImpl(rcspManager)

    val logger = Logger.tag("WatchSportDataSource")

    /**
     * Immediate tasks read once and never reschedule; the shared non-immediate instance reposts
     * itself after each reply while running.
     */
    private inner class ReadRealDataTask(private val immediate: Boolean) : Runnable {
        private val tips: String = if (immediate) "临时读取一次" else ""

        override fun run() {
            logger.log(Log.INFO, "读取手表的运动数据 $tips")
            healthOp.readRealTimeSportsData(
                healthOp.connectedDevice,
                ReadRealDataCallback(this@WatchSportDataSource, this)
            )
        }

        private inner class ReadRealDataCallback(
            private val watchSportDataSource: WatchSportDataSource,
            private val task: ReadRealDataTask
        ) : OnOperationCallback<RealTimeSportsData> {
            override fun onSuccess(watchRealTimeSportData: RealTimeSportsData?) {
                watchSportDataSource.logger.log(Log.INFO, "WatchRealTimeSportData : $watchRealTimeSportData")
                // A null reply goes through onFailed, so it follows the failure retry rules.
                if (null == watchRealTimeSportData) {
                    onFailed(BaseError(12293, "Device response data is null."))
                    return
                } else {
                    // Negative steps are treated as bad data and zero steps, distance and calories
                    // together; for example, step -3 gives 0, 0f and 0.
                    if (watchRealTimeSportData.step < 0) {
                        watchSportDataSource.logger.log(Log.INFO, "异常数据-清零 步数 = ${watchRealTimeSportData.step}")
                        watchRealTimeSportData.step = 0
                        watchRealTimeSportData.distance = 0f
                        watchRealTimeSportData.calorie = 0
                    }
                    // Cleared first so toRunningRealData sees only the current climb altitude.
                    watchSportDataSource.extras.clear()
                    watchSportDataSource.extras.putFloat("key_climb_altitude", watchSportDataSource.climbAltitude)
                    val currentData = watchSportDataSource.toRunningRealData(watchRealTimeSportData, watchSportDataSource.extras)
                    if (currentData != null) {
                        // Only the first successful read after construction or resume seeds the
                        // counter; later reads leave the local count running.
                        if (!watchSportDataSource.isFirstSyncTime) {
                            watchSportDataSource.timeCountByDevice = currentData.duration
                            watchSportDataSource.isFirstSyncTime = true
                            watchSportDataSource.logger.log(Log.INFO, "同步运动时间 = ${watchSportDataSource.timeCountByDevice}")
                        }
                        watchSportDataSource.latestData = currentData
                    }
                }
                if (task.immediate) return
                // Removing before reposting keeps at most one queued poll, even if another copy
                // was already posted.
                watchSportDataSource.mainHandler.removeCallbacks(watchSportDataSource.readRealDataTask)
                if (!watchSportDataSource.running) return
                watchSportDataSource.mainHandler.postDelayed(watchSportDataSource.readRealDataTask, watchSportDataSource.data.readRealDataInterval)
            }

            override fun onFailed(baseError: BaseError?) {
                watchSportDataSource.logger.log(Log.INFO, "主动获取实时运动数据：$baseError")
                if (task.immediate) return
                if (!watchSportDataSource.running) return
                if (null != baseError) {
                    // A failure with subCode 8192 ends polling until start or resume posts the
                    // task again; other failures retry after the usual interval.
                    if (baseError.subCode == 8192) return
                }
                watchSportDataSource.mainHandler.postDelayed(watchSportDataSource.readRealDataTask, watchSportDataSource.data.readRealDataInterval)
            }
        }
    }

    private val readRealDataTask = ReadRealDataTask(false)
    private var latestData: RunningRealData? = null

    /**
     * 同步运动时间
     */
    private inner class DurationTask : Runnable {
        override fun run() {
            // Increments before publishing, so each tick adds one second on top of the
            // watch-synced value; nothing is published while latestData is null.
            timeCountByDevice++
            latestData?.run {
                duration = timeCountByDevice
                // 每秒更新一次时间
                updateRealTimeData(this)
            }
            // Once running is false, the tick is not reposted, which ends the one-second loop.
            if (!running) return
            HandlerUtils.postDelayed(mainHandler, this, 1000)
        }
    }

    private val durationTask = DurationTask()

    override fun start() {
        running = true
        // Seeds latestData from an empty RealTimeSportsData, so DurationTask has an object to
        // update before the first poll returns.
        latestData = toRunningRealData(RealTimeSportsData(), null)
        logger.log(Log.INFO, "sport.start() : $running")
        HandlerUtils.postDelayed(mainHandler, readRealDataTask, 0)
        HandlerUtils.postDelayed(mainHandler, durationTask, 0)
    }

    override fun resume() {
        // Makes the next successful read copy the watch's duration again instead of continuing
        // from the paused count.
        isFirstSyncTime = false
        running = true
        logger.log(Log.INFO, "sport.resume() : $running")
        // Both loops restart after a 1000 ms delay rather than at once.
        HandlerUtils.postDelayed(mainHandler, readRealDataTask, 1000)
        HandlerUtils.postDelayed(mainHandler, durationTask, 1000)
    }

    override fun pause() {
        running = false
        logger.log(Log.INFO, "sport.pause() : $running")
        mainHandler.removeCallbacks(readRealDataTask)
        mainHandler.removeCallbacks(durationTask)
        // One immediate read captures the latest values at pause without restarting the polling
        // loop.
        mainHandler.post(ReadRealDataTask(true))
    }

    override fun stop() {
        running = false
        logger.log(Log.INFO, "sport.stop() : $running")
        mainHandler.removeCallbacks(readRealDataTask)
        mainHandler.removeCallbacks(durationTask)
        // The flag prevents a second unregister, which Context.unregisterReceiver rejects with an
        // exception; the RCSP listeners are not touched here.
        if (screeStateReceiver.isRegistered) {
            context.unregisterReceiver(screeStateReceiver)
            screeStateReceiver.isRegistered = false
        }
    }

    override fun saveSportInfo2() {
        logger.log(Log.INFO, "saveSportInfo() : ${data.file}")
        // Saves the record file in data.file for this serial and sport type; error 145 is reported
        // as -3 with a too-short message, and any other code as -2 with the code in the message.
        SaveSportRecordTask(getSportType(), deviceSn, data.file, object : OperatCallback {
            override fun onSuccess() {
                logger.log(Log.INFO, "saveSportRecordSuccess()")
                notifySaveSuccess()
            }

            override fun onError(error: Int) {
                logger.log(Log.INFO, "saveSportRecordFailure : $error")
                if (error == 145) {
                    logger.log(Log.INFO, "读取运动记录文件保存数据失败 : 运动时间过短")
                    notifySaveFailure(-3, "运动时间过短")
                } else {
                    logger.log(Log.INFO, "读取运动记录文件保存数据失败-$error")
                    notifySaveFailure(-2, "手表运动数据保存失败-$error")
                }
            }
        }).start()
    }

    private val screeStateReceiver = ScreenReceiver()

    /**
     * 屏幕变动广播接收器
     */
    private inner class ScreenReceiver : BroadcastReceiver() {
        var isRegistered: Boolean = false
        // Set only when a screen-off paused a running session, so screen-on resumes only those
        // pauses and leaves other pauses alone.
        private var pausedByScreen: Boolean = false

        override fun onReceive(context: Context?, intent: Intent?) {
            if (context == null || intent == null) return
            // Screen off pauses polling and the timer; screen on resumes both if the screen paused them.
            if (intent.action == Intent.ACTION_SCREEN_OFF) {
                if (running) {
                    pausedByScreen = true
                    pause()
                }
            } else if (intent.action == Intent.ACTION_SCREEN_ON) {
                if (pausedByScreen) {
                    pausedByScreen = false
                    // Skips resume if the session is already running again.
                    if (!running) resume()
                }
            }
        }
    }

    init {
        registerListeners()
        // 注册屏幕停用与启用广播接收器
        val orientFilter = IntentFilter()
        orientFilter.addAction(Intent.ACTION_SCREEN_OFF)
        orientFilter.addAction(Intent.ACTION_SCREEN_ON)
        // Screen on/off broadcasts reach only receivers registered at runtime like this one, so
        // registration happens here in the constructor.
        context.registerReceiver(screeStateReceiver, orientFilter)
        screeStateReceiver.isRegistered = true
    }

    /**
     * The sport type passed to SaveSportRecordTask when the record is saved.
     */
    open fun getSportType(): Int {
        return 2
    }
}
