/*
 * Coordinates one workout across the connected watch, the phone's GPS tracker and a recording
 * session. start checks for a connected device, shows default real-time data, then sends a
 * start-sports command. If that succeeds, StartSportsCallback builds a SportsInfoSender and
 * bindSession wires up the session and engine. From then on, engine status changes reach
 * onSportsInfoChanged, which starts, pauses, resumes or stops the session and tracker together.
 * Session events are passed on to the callback and listeners set from outside, and a successful
 * save schedules an upload task.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.RealTimeSportsData
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.util.JL_Log
import com.mivira.sdk.bean.sport.RunningRealData
import com.mivira.sdk.bean.sport.jieli.SportsInfoProxy

/**
 *
 * 绑定会话
 * 内部监听会话回调 & 会话回调的透传
 *
 * 内部监听运动状态变化
 * 运动状态变化 开启/暂停/恢复/停止 会话
 */
class MiviRaSportService(
    private val context: Context,
    sport: SportsConfig,
    listener: SportLocationListener
) : SportsController, SportsStatusListener {

    /**
     * Both stay null until bindSession runs, so pause, resume and stop leave the engine untouched
     * before a start command succeeds.
     */
    private var sportsSession: SportDataSource? = null
    private var sportsEngine: SportsEngine? = null
    private val sportsInfo: SportsInfoProxy
    private val sportConfig: SportsConfig
    /**
     * Null when constructing LocationServiceImpl throws; every use is null-safe, so the workout
     * still runs without GPS.
     */
    private val gpsTracker: LocationServiceImpl?

    private var realDataListener: RunningDataListener<RunningRealData>? = null
    private var statusListener: SportsStatusListener? = null
    private var sessionCallback: SportDataSource.SportsSessionCallback? = null

    init {
        sportConfig = sport

        val info = SportsInfoProxy()
        info.setType(sport.getSportType())
        info.setUseMap(true)
        sportsInfo = info
        gpsTracker = try {
            LocationServiceImpl(context, sportsInfo)
        } catch (e: Exception) {
            null
        }

        // The constructor's listener is attached to the tracker before any session exists,
        // separately from the session's own listener added in bindSession.
        gpsTracker?.addListener(listener)
    }

    /**
     * 绑定会话
     */
    fun bindSession(provider: SportsRecordProvider) {
        // Either provider result may be null; the also blocks attach callbacks only to objects
        // that were actually created.
        sportsSession = provider.createSummary()?.also {
            it.setSessionCallback(sessionListener)
        }

        sportsEngine = provider.createDetails()?.also {
            it.setEngineCallback(engineListener)
            // The service registers itself so that engine status changes come back through
            // onSportsInfoChanged.
            it.setStatusListener(this)
        }

        val sportsListener = sportsSession?.getLocationListener()
        gpsTracker?.apply {
            sportsListener?.let {
                addListener(it)
            }
        }
        Logger.tag("MiviRaSportService").log(Log.DEBUG, "运动开始")
        SportTypeHelper.onSportStarted(sportConfig.getSportType())

        // 通知运动引擎开始运动
        sportsEngine?.start()
    }

    fun setSessionCallback(callback: SportDataSource.SportsSessionCallback?) {
        this.sessionCallback = callback
    }

    fun setRealDataListener(listener: RunningDataListener<RunningRealData>) {
        this.realDataListener = listener
    }

    fun setStatusListener(listener: SportsStatusListener?) {
        this.statusListener = listener
    }

    override fun start() {
        // Connection is checked twice, first through BluetoothManager and then through
        // HealthOpImpl; a missing device at either point ends with error code 2 through
        // handleStartFailure.
        val device = BluetoothManager.getInstance().connectedDevice
        if (null == device) {
            // 2: 设备未连接
            handleStartFailure(
                StartError(2, "")
            )
            return
        }

        // 给与UI展示的默认数据
        sessionListener.onRealData(sportConfig.buildRealData(RealTimeSportsData(), null))

        // 发送命令
        val healthOpImpl = HealthOpImpl(BluetoothManager.getInstance())
        val bluetoothDevice = healthOpImpl.getConnectedDevice()
        if (null == bluetoothDevice) {
            // 2: 设备未连接
            handleStartFailure(
                StartError(2, "")
            )
            return
        }
        // The result arrives asynchronously in StartSportsCallback, and bindSession runs only on
        // success.
        healthOpImpl.startSports(
            bluetoothDevice,
            sportsInfo.getType(),
            StartSportsCallback(bluetoothDevice, this)
        )
    }

    override fun pause() {
        Logger.tag("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.pause() -> $sportsInfo -> $sportsSession")
        sportsEngine?.pause()
    }

    override fun resume() {
        Logger.tag("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.resume() -> $sportsInfo -> $sportsSession")
        sportsEngine?.resume()
    }

    override fun stop() {
        Logger.tag("MiviRaSportService").log(Log.DEBUG, "MiviRaSportService.stop() -> $sportsInfo -> $sportsSession")
        // Status 0 means the workout never began, so stop returns without touching the engine or
        // the listeners.
        if (sportsInfo.getStatus() == 0) {
            // 还没开始，就停止
            return
        }

        // This only stops the engine; the session and tracker themselves are stopped by
        // onSportsInfoChanged when the status becomes 0 or 4.
        sportsEngine?.stop()
        // Only the session's listener is removed; the listener passed to the constructor stays
        // attached to the tracker.
        val sportsListener = sportsSession?.getLocationListener()
        gpsTracker?.apply {
            sportsListener?.let {
                this.removeListener(it)
            }
        }
    }

    override fun onSportsInfoChanged(sportsInfo: SportsInfoProxy) {
        Logger.tag("MiviRaSportService").log(Log.DEBUG, "运动状态变化 : ${SportTypeHelper.statusToString(sportsInfo.getStatus())} : $sportsSession")
        // Status 1 starts, 2 pauses, 3 resumes, and 0 or 4 stops both session and tracker, with
        // the stop time stamped first; any other value changes neither.
        when (sportsInfo.getStatus()) {
            1 -> {
                sportsSession?.start()
                gpsTracker?.start()
            }
            2 -> {
                sportsSession?.pause()
                gpsTracker?.pause()
            }

            3 -> {
                sportsSession?.resume()
                gpsTracker?.resume()
            }

            0,
            4 -> {
                sportsInfo.setStopTime(System.currentTimeMillis())
                sportsSession?.stop()
                gpsTracker?.stop()
            }
        }
        // Only status 4 marks the sport finished; status 0 stops without that step.
        if (sportsInfo.getStatus() == 4) {
            SportTypeHelper.onSportFinished()
        }
        // The outside listener is told last, after the session and tracker already reflect the new
        // status.
        statusListener?.onSportsInfoChanged(sportsInfo)
    }

    /**
     * Callback handed to the session: real-data conversion goes to the sport config, and results
     * pass on to the outside callback or listener.
     */
    private val sessionListener = object : SportDataSource.SportsSessionCallback {
        override fun convertRealData(deviceData: RealTimeSportsData, logMeta: Bundle?): RunningRealData {
            return sportConfig.buildRealData(deviceData, logMeta)
        }

        override fun onSaveResult(
            sportsInfo: SportsInfoProxy,
            success: Boolean,
            code: Int,
            msg: String
        ) {
            sessionCallback?.onSaveResult(sportsInfo, success, code, msg)

            // An upload task is queued only after a successful save; a failed save just reaches
            // the outside callback.
            if (success) {
                Logger.tag("MiviRaSportService").log(Log.INFO, "准备上报运动记录到服务器")
                SyncTaskScheduler.getInstance().submit(MiviRaUploadSportsRecordSyncTask(true, SyncTaskScheduler.getInstance()))
            }
        }

        override fun onFinish(sportsInfo: SportsInfoProxy) {
            sessionCallback?.onFinish(sportsInfo)
        }

        override fun onRealData(realData: RunningRealData) {
            realDataListener?.onData(realData)
        }
    }

    private val engineListener = object : SportsEngine.SportsEngineCallback {
        // When the engine reports the end, the sport is marked finished and finishSession notifies
        // the callback and then finishes the session; the save result comes back later through
        // onSaveResult.
        override fun onSportsEnd() {
            Logger.tag("MiviRaSportService")
                .log(Log.DEBUG, "收到运动结束回调, 开始保存数据")
            SportTypeHelper.onSportFinished()
            finishSession()
        }
    }

    /**
     * Failures go through the normal status path: status 4 and the error go to
     * onSportsInfoChanged, which stamps a stop time, stops whatever exists, marks the sport
     * finished and notifies the status listener.
     */
    private fun handleStartFailure(startError: StartError) {
        Logger.tag("MiviRaSportService").log(Log.ERROR, "onStartFailed : $startError")
        sportsInfo.setStatus(4)
        sportsInfo.setErrorInfo(startError)
        onSportsInfoChanged(sportsInfo)
    }

    private fun finishSession() {
        sessionListener.onFinish(sportsInfo)
        sportsSession?.finish()
    }

    /**
     * Nested class, so it can reach the service's private context, sportsInfo, bindSession and
     * handleStartFailure.
     */
    class StartSportsCallback(private val device: BluetoothDevice, private val sportsService: MiviRaSportService) : OnOperationCallback<Boolean>  {
        override fun onSuccess(success: Boolean?) {

            val address = device.address
            val deviceRecord = MiviRaDeviceManager.getDeviceRecord(address)
            // An empty serial is used when there is no device record or device.
            val sn = deviceRecord?.getDevice()?.sn ?: ""

            // 开始新的运动,
            val sportsRecord = SportsRecord()

            val provider = SportsInfoSender(
                sportsService.context,
                sportsService.sportsInfo,
                sportsRecord,
                sn
            )
            sportsService.bindSession(provider)
        }

        override fun onFailed(baseError: BaseError?) {
            JL_Log.w("SportsViewModel", "发送开始运动命令失败:$baseError")
            // A null error maps to code 0; the code is stored in the extras under "code",
            // alongside error type 3.
            val code = baseError?.code ?: 0
            // 3: 发送开始运动命令失败
            val startError = StartError(3, "")
            startError.setExtras(Bundle())
            startError.getExtras()?.putInt("code", code)
            sportsService.handleStartFailure(startError)
        }
    }
}
