package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 同步手表实时数据: asks the connected watch for its battery, which BatteryCommand stores for the
 * screens. Finishes when the answer arrives, when no watch is ready, or after a timeout.
 */
class SyncRealTimeDataTask(private val finishListener: FinishListener) {

    private val logger = Logger.tag("SyncTask/SyncRealTimeDataTask")

    private val handler = Handler(Looper.getMainLooper())

    @Volatile
    private var finished = false

    private val batteryReceiver = object : BatteryCommand() {
        override fun onBatteryLevel(device: BluetoothDevice, battery: Int) {
            finish("电量 = $battery")
        }
    }

    fun start() {
        // One task object is started again for every round, so each start opens a new round.
        finished = false
        val watchOp = BluetoothManager.getInstance()
        if (watchOp.connectedDevice == null || !watchOp.isWatchSystemOk) {
            finish("手表未连接")
            return
        }
        MiviRaWatchManager.isSyncing = true
        SyncStatusManager.getInstance().syncing.postValue(true)
        CustomCmdDispatcher.addListener(batteryReceiver)
        handler.postDelayed({ finish("超时") }, TIMEOUT)
        CommandSender.send("同步电量", BatteryCommand.buildBatteryQuery())
    }

    private fun finish(reason: String) {
        synchronized(this) {
            if (finished) return
            finished = true
        }
        handler.removeCallbacksAndMessages(null)
        CustomCmdDispatcher.removeListener(batteryReceiver)
        MiviRaWatchManager.isSyncing = false
        SyncStatusManager.getInstance().syncing.postValue(false)
        logger.log(Log.DEBUG, "同步实时数据结束 : $reason")
        finishListener.onFinish()
    }

    private companion object {
        const val TIMEOUT = 5000L
    }
}
