package unnamed

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.SleepEntity

/**
 * Schedules the data sync of the connected watch. A watch that connects while the app is in the
 * background gets its sync when the app comes back to the foreground; a pending sync is dropped
 * when the app goes to the background or the watch is forgotten.
 */
object SyncScheduler {

    private val logger = Logger.tag("SyncTask/SyncScheduler")

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Mac of the watch whose sync is waiting; empty when none.
     */
    @Volatile
    private var pendingMac = ""

    @Volatile
    private var running = false

    /** A sync asked for while one ran; it runs when that one ends. */
    @Volatile
    private var askedAgain = false

    private val syncRunnable = Runnable { startSync() }

    fun setCurrentMac(mac: String) {
        logger.log(Log.DEBUG, "设备连接, 等待同步 : $mac")
        pendingMac = mac
        handler.removeCallbacks(syncRunnable)
        handler.postDelayed(syncRunnable, SYNC_DELAY)
    }

    fun resumePending() {
        if (pendingMac.isEmpty()) return
        logger.log(Log.DEBUG, "回到前台, 继续同步 : $pendingMac")
        handler.removeCallbacks(syncRunnable)
        handler.postDelayed(syncRunnable, SYNC_DELAY)
    }

    fun cancelPending() {
        handler.removeCallbacks(syncRunnable)
    }

    fun clearDevice(mac: String) {
        if (pendingMac.equals(mac, true)) {
            handler.removeCallbacks(syncRunnable)
            pendingMac = ""
        }
    }

    private fun startSync() {
        if (pendingMac.isEmpty()) return
        if (running) {
            askedAgain = true
            return
        }
        val mac = pendingMac
        running = true
        logger.log(Log.DEBUG, "开始同步 : $mac")
        SyncRealTimeDataTask {
            running = false
            if (askedAgain) {
                askedAgain = false
                handler.post(syncRunnable)
            } else if (pendingMac.equals(mac, true)) {
                // Only a finished sync of the same watch clears the pending mark.
                pendingMac = ""
            }
            // Ends a pull to refresh waiting for this sync (WatchSync.refresh).
            AppEventCenter.getInstance().refreshEvent.postValue(true)
            syncSportRecords(mac)
        }.start()
    }

    /** Copies the watch's workout records into the local database, then uploads those not yet on the server. */
    private fun syncSportRecords(mac: String) {
        val scheduler = SyncTaskScheduler.getInstance()
        MiviRaDeviceManager.getDeviceRecord(mac)?.let { scheduler.submit(SportRecordSyncTask(it, scheduler)) }
        scheduler.submit(MiviRaUploadSportsRecordSyncTask(true, scheduler))
        syncSleep(mac, scheduler)
    }

    /** Reads the nights the watch recorded: each file is parsed, stored and uploaded off the main thread; the dashboard's sleep card shows the night. */
    private fun syncSleep(mac: String, scheduler: SyncTaskScheduler) {
        val sn = MiviRaDeviceManager.getDeviceRecord(mac)?.device?.sn ?: return
        scheduler.submit(object : BaseSyncTask(5, "睡眠", scheduler) {
            override fun name() = "读取手表睡眠数据-$sn"

            override fun saveRecord(byteArray: ByteArray) {
                val cid = UserSession.loginState().second ?: return
                ThreadManager.getInstance().postRunnable {
                    val night = SleepDataParser().parse(cid, sn, byteArray) ?: return@postRunnable
                    if (night.totalSleepMinutes > 0) SdkManager.getInstance().watchDataViewModel.updateSleep(
                        mac, SleepEntity().apply { totalSleepMinutes = night.totalSleepMinutes; time = night.sleepEndTime }
                    )
                }
            }
        })
    }

    private const val SYNC_DELAY = 1000L
}
