/*
 * Follows the process foreground and background state to drive two main-thread handler jobs: a
 * periodic watch-data sync and automatic reconnection to the last connected device. onStart sets
 * isForeground, queues a reconnect after FIRST_RECONNECT_DELAY and a first sync after 3000 ms,
 * refreshes sport state and resumes SyncScheduler work. onStop undoes these. The sync loop is a
 * chain of delayed MSG_SYNC_WATCH_DATA messages, and the finish listener queues the next round
 * only while isForeground is true. connectRunnable reposts itself every RETRY_RECONNECT_DELAY
 * while a connection is blocked or after each connect attempt.
 */
package com.mivira.sdk

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.util.RcspUtil
import unnamed.AppDeviceManager
import unnamed.FinishListener
import unnamed.HandlerUtils
import unnamed.OtaManager
import unnamed.SportStateManager
import unnamed.SportStateRequest
import unnamed.SyncRealTimeDataTask
import unnamed.SyncScheduler
import unnamed.Logger
import unnamed.TaskRunner
import unnamed.MiviRaDeviceCache
import unnamed.MiviRaWatchManager

class AppLifecycleObserver : DefaultLifecycleObserver {

    private val logger = Logger.tag("AppLifecycleObserver")
    /**
     * Returning false hands the message on to Handler.handleMessage, which does nothing for a
     * plain Handler; only MSG_SYNC_WATCH_DATA is acted on here.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        if (msg.what == MSG_SYNC_WATCH_DATA) {
            logger.log(4, "定时读取手表数据 任务继续").apply {
                if (!MiviRaWatchManager.isReady) {
                    // The sync runs off the main thread; while MiviRaWatchManager.isReady is true no
                    // sync starts and the next round is scheduled instead.
                    ThreadManager.getInstance().postRunnable(scheduledSyncRealTimeDataTask::start)
                } else {
                    // This round starts no task, so no finish listener will fire; rescheduling
                    // here keeps the chain alive.
                    HandlerUtils.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA, SYNC_WATCH_DATA_INTERVAL)
                }
            }
        }
        false
    }

    /**
     * Volatile so the main-thread writes in onStart and onStop are visible to reads from other
     * threads.
     */
    @Volatile
    var isForeground: Boolean = false
        private set

    /**
     * 定时同步手表数据任务完成监听
     */
    private val syncTaskFinishListener = FinishListener {
        Logger.tag("SyncTask/定时任务").log(4, "定时读取手表数据 任务完成, 定时下一轮").apply {
            // 延迟业务
            if (isForeground) {
                HandlerUtils.sendMessageDelayed(
                    handler,
                    MSG_SYNC_WATCH_DATA,
                    SYNC_WATCH_DATA_INTERVAL
                )
            }
        }
    }

    /**
     * 同步后台手表数据任务
     */
    private val scheduledSyncRealTimeDataTask: SyncRealTimeDataTask =
        SyncRealTimeDataTask(syncTaskFinishListener)

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        logger.log(3, "应用回到前台")
        isForeground = true
        HandlerUtils.postDelayed(handler, connectRunnable, FIRST_RECONNECT_DELAY)

        // 定时读取手表数据
        HandlerUtils.sendMessageDelayed(handler, MSG_SYNC_WATCH_DATA, 3000)
        // Runs on TaskRunner instead of the main thread. The request is built with the same
        // manager it is submitted to.
        TaskRunner.execute("应用回到前台时更新运动状态") {
            SportStateManager.getInstance()
                .also {
                    it.submit(SportStateRequest(it))
                }
        }

        SyncScheduler.resumePending()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        logger.log(3, "应用退到后台")
        isForeground = false
        // A sync that is already running still calls the finish listener, which then sees
        // isForeground as false and ends the chain.
        handler.removeMessages(MSG_SYNC_WATCH_DATA)
        handler.removeCallbacks(connectRunnable)
        SyncScheduler.cancelPending()
    }

    fun onBtOpen() {
        logger.log(3, "蓝牙打开, 触发重连")
        HandlerUtils.postDelayed(handler, connectRunnable, FIRST_RECONNECT_DELAY)
    }

    fun onDeviceDisconnected() {
        logger.log(3, "设备断开连接, 开启重试")
        HandlerUtils.postDelayed(handler, connectRunnable, FIRST_RECONNECT_DELAY)
    }

    fun onStartOTA() {
        logger.log(3, "进入OTA页面, 取消重试, 移除定时任务")
        cancelReconnect()
    }

    fun cancelReconnect() {
        // A null token removes every pending callback and message on this handler, so it stops the
        // sync chain as well as reconnect retries until onStart queues them again.
        handler.removeCallbacksAndMessages(null)
    }

    fun userStartReconnect() {
        logger.log(3, "用户执行连接操作时, 取消重试, 移除定时任务")
        cancelReconnect()
    }

    /**
     * Each guard either gives up with no retry (Bluetooth off, initialized or OTA running, a
     * cached latestRecord, no saved MAC, no matching device) or retries after
     * RETRY_RECONNECT_DELAY (busy, or the SDK already connecting). A connect attempt also posts a
     * retry, so attempts repeat every 30 s until a give-up guard or cancelReconnect ends them.
     */
    private var connectRunnable: Runnable = object : Runnable {

        @SuppressLint("MissingPermission")
        override fun run() {
            if (!BluetoothUtil.isBluetoothEnable()) {
                logger.log(3, "蓝牙未打开, 不执行重连")
                return
            }
            if (MiviRaWatchManager.initialized ||
                OtaManager.getInstance().isOtaRunning()
            ) {
                logger.log(3, "APP在OTA升级界面, 不执行重连")
                return
            }

            if (MiviRaDeviceCache.latestRecord != null) {
                logger.log(3, "已有设备连接, 不执行重连")
                return
            }

            if (MiviRaWatchManager.isBusy) {
                logger.log(3, "APP在扫描连接界面, 不执行重连, 稍后重试")
                HandlerUtils.postDelayed(handler, connectRunnable, RETRY_RECONNECT_DELAY)
                return
            }

            // 蓝牙SDK处于连接状态时, 不执行重连任务
            if (AppDeviceManager.getInstance().getConnectStatus().isConnecting) {
                logger.log(3, "当前有设备正在连接, 不执行重连, 稍后重试")
                HandlerUtils.postDelayed(handler, connectRunnable, RETRY_RECONNECT_DELAY)
                return
            }

            SdkManager.getInstance().appDataViewModel.lastConnectedMac.also { mac ->
                if (mac.isEmpty()) {
                    logger.log(3, "没有最后一次连接设备的记录")
                    return
                }
                // When getRemoteDevice returns null, execution falls through to the log below and
                // no retry is posted.
                RcspUtil.getRemoteDevice(mac)?.also {
                    logger.log(3, "尝试重连 : $it")
                    AppDeviceManager.getInstance().connect(it).also { result ->
                        logger.log(3, "尝试重连 : $result")
                    }
                    HandlerUtils.postDelayed(handler, connectRunnable, RETRY_RECONNECT_DELAY)
                    return
                }
                logger.log(3, "没有找到 mac=$mac 对应的BluetoothDevice")
            }
        }
    }

    companion object {
        /**
         * Used as msg.what, both to post the sync message and to remove it in onStop.
         */
        private const val MSG_SYNC_WATCH_DATA = 3645

        /**
         * 每隔30分钟, 同步手表数据间隔
         */
        private const val SYNC_WATCH_DATA_INTERVAL = 30 * 60 * 1000.toLong()

        /**
         * First delay after onStart, onBtOpen or onDeviceDisconnected; retries use the longer
         * RETRY_RECONNECT_DELAY of 30,000 ms.
         */
        private const val FIRST_RECONNECT_DELAY = 3000L
        private const val RETRY_RECONNECT_DELAY = 30000L
    }
}
