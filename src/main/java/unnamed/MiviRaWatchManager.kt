/*
 * Holds a single, app-wide bridge between the Bluetooth watch SDK and the app. `registerCallbacks`
 * must run first: it installs the custom-command handlers in `CustomCmdDispatcher` and attaches
 * the SDK callbacks. After that, watch-initiated "search device" commands start or stop the
 * phone-side search and are acknowledged. Custom commands are forwarded to the dispatcher, health
 * data events are re-posted to registered listeners on the main looper, and heart-rate readings
 * are uploaded to the server. Connection, scan and sync flags are exposed behind volatile,
 * synchronized accessors and combined into `isBusy`.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.command.SearchDevCmd
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.BatteryInfo
import com.jieli.jl_rcsp.model.device.health.HealthData
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.model.parameter.SearchDevParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.server.health.HealthDataRecord
import java.util.Arrays
import java.util.Calendar

@SuppressLint("StaticFieldLeak")
object MiviRaWatchManager {
    val logger: Logger.LogBuilder = Logger.tag("WatchManager/MiviRa")
    private val watchOp = BluetoothManager.getInstance()
    private val healthOp = HealthOpImpl(watchOp)
    /**
     * Built on `healthOp`'s RCSP operator, so alarm handling uses the same command channel as
     * health data.
     */
    private val rtcOp = RTCOpImpl(healthOp.rcspOp)
    private val searchManager = SearchManager.getInstance()
    /**
     * The async add and remove methods and the health data dispatch all touch this list on the
     * main looper; `addListener` and `removeListener` called directly act on the caller's thread.
     */
    private val listeners = ArrayList<OnRcspEventListener>()
    /**
     * Set to true or false by incoming search commands in `onRcspCommand`, and also handed to
     * `SearchStateListener` in `registerCallbacks`.
     */
    val searchingState = MutableLiveData<Boolean>()
    /**
     * Starts at 0 and is set to 2 when a custom command's payload matches the three-byte sequence
     * checked in `handleCustomCmd`.
     */
    val actionState = MutableLiveData(0)
    /**
     * Readings are dropped unless the login pair's first element is true; its second element is
     * converted to the user id. The serial number is null when no proxy is registered for the
     * device's MAC.
     */
    private val valueReceiver = object : HeartRateCmdHandler() {
        override fun onHeartRate(device: BluetoothDevice, value: Int) {
            val loginState = LoginManager.getLoginState()
            if (!loginState.first) {
                return
            }

            val record = WatchDataProxyRegistry.findProxyByMac(device.address)
            val sn = if (record != null) record.miviraRecord.device.sn else null
            uploadHealthData("ValueReceiver", loginState.second.toInt(), sn, value, System.currentTimeMillis())
        }
    }
    /**
     * Registered both as a custom-command listener and as the target of alarm notify and stop
     * events.
     */
    private val watchHandler = WatchHandler()

    /**
     * The app's sinks for the watch's own events; the handlers registered in registerCallbacks
     * hand the events on to them.
     */
    var sdkEventListener: SdkEventListener? = null
    var deviceEventListener: DeviceEventListener? = null
    private val rcspHandler = ReminderCustomCmdHandler()
    /**
     * Every message goes to `handleMessage`; because it returns false, the Handler falls back to
     * its default handling. The handler is mostly used for `post`.
     */
    private val mainHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        handleMessage(it)
    })

    @Volatile
    var initialized = false
        @Synchronized get
        @Synchronized set
    @Volatile
    var isReady = false
        @Synchronized get
        @Synchronized set
    @Volatile
    private var isConnecting = false

    /**
     * True if any of the connecting, scanning or syncing flags is set, read under the object's
     * lock.
     */
    val isBusy: Boolean
        @Synchronized get() = isConnecting || isScanning || isSyncing

    @Volatile
    var isScanning = false
        @Synchronized get
        @Synchronized set

    @Volatile
    var isSyncing = false
        @Synchronized get
        @Synchronized set

    /**
     * Success is logged through the manager's logger under the caller-specific tag; other outcomes
     * are left to `ApiCallback`, which receives the same logger and tag.
     */
    private class HealthUploadCallback(
        logger: Logger.LogBuilder,
        val tag: String
    ) : ApiCallback<Any?>(logger, tag) {

        override fun onSuccess(res: Any?) {
            MiviRaWatchManager.logger.log(Log.DEBUG, "$tag 上报成功 : $res")
        }
    }

    /**
     * Describes the reading as covering the hour that ends at `currentTime`, with `type` 1 and the
     * heart rate as `value`. For example, a reading at 10:30 gives end 10:30, start 09:30 and
     * duration 3600. The request is enqueued, so this returns before the upload completes.
     */
    fun uploadHealthData(caller: String, userId: Int, sn: String?, hr: Int, currentTime: Long) {
        val record = HealthDataRecord()
        record.cid = userId
        record.type = 1
        record.value = hr
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTime
        record.endTime = DateFormatter.format(calendar.timeInMillis)
        // The same calendar is reused, so the end time must be formatted before it is moved back
        // one hour.
        calendar.add(Calendar.HOUR_OF_DAY, -1)
        record.startTime = DateFormatter.format(calendar.timeInMillis)
        record.duration = 3600.toLong()
        record.sn = sn

        val api = ApiClient.createHealthDataApi()
        val callback = api.uploadRecord(record)
        callback.enqueue(HealthUploadCallback(logger, "上报测量心率结果-$caller"))
    }

    /**
     * Only logs watch system events; initialisation counts as successful when `status` is exactly
     * 0.
     */
    private class WatchCallback : OnWatchCallback() {

        override fun onWatchSystemInit(status: Int) {
            super.onWatchSystemInit(status)
            val inited = status == 0
            logger.log(Log.INFO, "MiviRaWatchManager -> isWatchSystemInit = $inited")
        }

        override fun onDevicePower(device: BluetoothDevice?, info: BatteryInfo?) {
            super.onDevicePower(device, info)
            logger.log(Log.INFO, "onDevicePower = " + info?.battery)
        }

        override fun onWatchSystemException(device: BluetoothDevice?, type: Int) {
            super.onWatchSystemException(device, type)
            logger.log(Log.INFO, "onWatchSystemException = $type")
        }
    }

    /**
     * Logs the watch's reply to the search acknowledgement, or the error, under the HomeViewModel
     * tag.
     */
    private class SearchResponseCallback : RcspCommandCallback<SearchDevCmd> {

        override fun onCommandResponse(device: BluetoothDevice?, cmd: SearchDevCmd?) {
            Logger.tag("HomeViewModel").log(Log.INFO, "SearchDevCmd Response : $device : $cmd")
        }

        override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
            Logger.tag("HomeViewModel").log(Log.INFO, "SearchDevCmd Response : $device : $error")
        }
    }

    /**
     * The fully qualified name is needed because the private nested `WatchCallback` above would
     * otherwise shadow the package-level class.
     */
    private class RcspCallback : unnamed.WatchCallback() {

        override fun onRcspInit(device: BluetoothDevice?, inited: Boolean) {
            logger.log(Log.INFO, "onRcspInit : ${safeAddress(device)} : $inited")
        }

        override fun onAppConnectionChanged(device: BluetoothDevice, conn: AppConnection) {
            logger.log(Log.INFO, "onConnectStateChange : ${safeAddress(device)} : $conn")
        }

        /**
         * Expects `cmd.param` to be a `CustomParam`; the cast throws otherwise. Payloads are
         * compared by content, and the command is dispatched to all custom listeners whether or
         * not it matched.
         */
        private fun handleCustomCmd(device: BluetoothDevice, cmd: CustomCmd) {
            val customParam = cmd.param as CustomParam
            val data = customParam.paramData
            Logger.tag("HomeViewModel").log(Log.INFO, "paramData : ${ByteUtils.toHexString(data)}")
            if (Arrays.equals(data, byteArrayOf(0xFF.toByte(), 2, 2))) {
                actionState.setValue(2)
            }
            CustomCmdDispatcher.dispatch(device, cmd)
        }

        /**
         * Commands with a null device or null command are ignored. A search command with `op` 1
         * starts the phone search with the timeout converted to milliseconds (for example 30 s
         * becomes 30000 ms). Any other `op` stops the search.
         */
        override fun onRcspCommand(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
            if (device == null || cmd == null) {
                return
            }

            if (cmd.id == 0x19 && cmd is SearchDevCmd) {
                val param = cmd.getParam() as SearchDevParam?
                if (param != null) {
                    if (param.op == 1) {
                        SearchManager.logger.log(Log.DEBUG, "开始查找")
                        searchManager.startSearch(param.type.toInt(), param.timeoutSec * 1000L)
                        searchingState.setValue(true)
                    } else {
                        SearchManager.logger.log(Log.DEBUG, "结束查找")
                        searchManager.stopSearch()
                        searchingState.setValue(false)
                    }
                }

                // The incoming command object is reused as the response: status 0 with a result of
                // 0, sent even when the parameter was null.
                cmd.setStatus(0.toByte())
                cmd.setParam(SearchDevParam.SearchDevResultParam(0.toByte()))
                watchOp.sendCommandResponse(device, cmd, SearchResponseCallback())
            }

            if (cmd is CustomCmd) {
                handleCustomCmd(device, cmd)
            }
        }

        override fun onPutDataToDataHandler(device: BluetoothDevice?, data: ByteArray?) {}

        override fun onRcspDataCmd(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {}
    }

    private class RcspEventListener : OnRcspEventListener() {

        override fun onBatteryChange(device: BluetoothDevice?, info: BatteryInfo?) {
            if (device == null || info == null) {
                return
            }
            logger.log(Log.DEBUG, "onBatteryChange : ${safeAddress(device)} : ${info.battery}")
        }

        private fun dispatchHealthData(device: BluetoothDevice, data: HealthData) {
            for (listener in listeners) {
                listener.onHealthDataChange(device, data)
            }
        }

        /**
         * Posting to the main looper keeps iteration over `listeners` on the same thread as the
         * async add and remove operations. The device and data are captured in the posted block.
         */
        override fun onHealthDataChange(device: BluetoothDevice?, data: HealthData?) {
            if (device == null || data == null) {
                return
            }
            Logger.tag("HealthData").log(Log.INFO, "测试 onHealthDataChange : $data")
            mainHandler.post { dispatchHealthData(device, data) }
        }

        override fun onAlarmNotify(device: BluetoothDevice?, alarm: AlarmBean?) {
            if (device == null || alarm == null) return
            // The final flag tells `watchHandler` whether the alarm is going off (true here) or
            // has been stopped (false in `onAlarmStop`).
            watchHandler.onAlarm(rtcOp, device, alarm, true)
        }

        override fun onAlarmStop(device: BluetoothDevice?, alarm: AlarmBean?) {
            if (device == null || alarm == null) return
            watchHandler.onAlarm(rtcOp, device, alarm, false)
        }
    }

    /**
     * Sets the app-side event sinks, adds the custom-command handlers to the dispatcher, and then
     * registers the watch, RCSP and event callbacks. Events that arrive before this call are not
     * routed through any of these handlers.
     */
    fun registerCallbacks() {
        sdkEventListener = SdkEventImpl
        deviceEventListener = DebugEventHandler
        CustomCmdDispatcher.addListener(DebugCaptureCommand())
        CustomCmdDispatcher.addListener(PhotoCaptureCommandHandler())
        CustomCmdDispatcher.addListener(valueReceiver)
        CustomCmdDispatcher.addListener(BloodOxygenHandler())
        CustomCmdDispatcher.addListener(GenericCommandHandler())
        CustomCmdDispatcher.addListener(SystemCommandHandler.instance)
        CustomCmdDispatcher.addListener(MiscCommandHandler())
        CustomCmdDispatcher.addListener(BloodPressureUploadTask())
        CustomCmdDispatcher.addListener(ChatAiReceiver())
        CustomCmdDispatcher.addListener(watchHandler)
        CustomCmdDispatcher.addListener(rcspHandler)
        CustomCmdDispatcher.addListener(ResetEdrMacHandler())
        CustomCmdDispatcher.addListener(ExtraCommandHandler())
        CustomCmdDispatcher.addListener(InfraredDataCommand())
        CustomCmdDispatcher.addListener(MusicCommandHandler())

        watchOp.registerOnWatchCallback(WatchCallback())
        watchOp.registerOnRcspCallback(RcspCallback())
        healthOp.rcspOp.registerOnRcspEventListener(RcspEventListener())
        searchManager.setSearchListener(SearchStateListener(searchingState))
    }

    @Synchronized
    fun addListenerAsync(listener: OnRcspEventListener?) {
        // Duplicates are filtered on the main looper, in the same step as the add itself.
        if (listener != null) {
            mainHandler.post {
                if (!listeners.contains(listener)) {
                    addListener(listener)
                }
            }
        }
    }

    /**
     * No duplicate check here; calling it directly can add the same listener twice, unlike
     * `addListenerAsync`.
     */
    fun addListener(listener: OnRcspEventListener) {
        listeners.add(listener)
    }

    /**
     * Because main-looper posts run in order, a remove posted after an async add always takes
     * effect after that add.
     */
    @Synchronized
    fun removeListenerAsync(listener: OnRcspEventListener?) {
        if (listener != null) {
            mainHandler.post { removeListener(listener) }
        }
    }

    /**
     * Any running phone-side search is stopped first. The search command is sent to the watch only
     * when its system is reported OK, and with a null callback, so no reply is handled.
     */
    fun startSearch() {
        searchManager.stopSearch()
        if (watchOp.isWatchSystemOk) {
            watchOp.sendRcspCommand(CommandBuilder.buildSearchDevCmd(0, 0), null)
        }
    }

    fun handleMessage(msg: Message): Boolean {
        return false
    }

    fun safeAddress(device: BluetoothDevice?): String {
        return if (device == null) "null" else device.address
    }

    fun removeListener(listener: OnRcspEventListener) {
        listeners.remove(listener)
    }

    /**
     * Derives a readable status name and the raw capture command from the same error code, then
     * sends both through `CommandSender` with a label built from the name.
     */
    fun logPhotoResponse(errorCode: Byte) {
        val name = DebugCaptureCommand.describeStatus(errorCode)
        val rawCommand = DebugCaptureCommand.buildCaptureCommand(errorCode)
        val content = "拍照响应_$name"
        CommandSender.send(content, rawCommand)
    }

    /**
     * `setValue` must be called on the main thread, so callers on other threads need to post
     * first.
     */
    fun <T> setLiveValue(liveData: MutableLiveData<T?>, value: T?) {
        liveData.setValue(value)
    }
}
