package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * 断线重连: connects one watch record again. It scans for the watch for up to RECONNECT_TIMEOUT,
 * connects when the scan finds it (by its BLE, classic or OTA address), and reports the result
 * to the task's callback once: success when the watch is connected, failure on timeout.
 * Runs on the main thread.
 */
class ConnectLogger {

    private val logger = Logger.tag("Reconnect")

    private val handler = Handler(Looper.getMainLooper())

    private var task: ReconnectTask? = null

    /** Uptime at which the running task gives up. */
    private var deadline = 0L

    private val timeoutRunnable = Runnable { finishFailed(RECONNECT_TIMEOUT) }

    fun isReconnecting(): Boolean = task != null

    fun getCurrentTask(): ReconnectTask? = task

    fun setReconnectTask(record: MiviRaDeviceRecord, callback: ReconnectHelper.Callback?) {
        task = ReconnectTask(record, callback)
    }

    fun startReconnect() {
        val current = task ?: return
        logger.log(Log.DEBUG, "开始重连 : $current")
        val manager = AppDeviceManager.getInstance()
        val connected = manager.getConnectedDevice()
        if (connected != null && isTarget(current, connected, null)) {
            finishSuccess()
            return
        }
        deadline = SystemClock.uptimeMillis() + RECONNECT_TIMEOUT_MS
        handler.removeCallbacks(timeoutRunnable)
        handler.postDelayed(timeoutRunnable, RECONNECT_TIMEOUT_MS)
        if (!manager.getBluetoothOperator().startBLEScan(RECONNECT_TIMEOUT_MS)) {
            logger.log(Log.DEBUG, "扫描失败, 蓝牙未打开")
            finishFailed(RECONNECT_TIMEOUT)
        }
    }

    fun stopReconnect() {
        val current = task ?: return
        logger.log(Log.DEBUG, "停止重连 : $current")
        handler.removeCallbacks(timeoutRunnable)
        task = null
        AppDeviceManager.getInstance().getBluetoothOperator().stopBLEScan()
    }

    /**
     * Scan time left for the running task; the scan is started again while some is left.
     */
    fun getTotalScanTime(): Long {
        if (task == null) return 0
        return (deadline - SystemClock.uptimeMillis()).coerceAtLeast(0)
    }

    fun onDeviceDiscovered(device: BluetoothDevice, message: BleScanMessage?) {
        val current = task ?: return
        if (!isTarget(current, device, message)) return
        logger.log(Log.DEBUG, "发现重连设备 : $device, 连接 : " + AppDeviceManager.getInstance().connect(device))
    }

    /**
     * A watch connected (true) or its connection failed (false).
     */
    fun updateConnectionState(caller: String, mac: String, success: Boolean) {
        val current = task ?: return
        if (!current.mac.equals(mac, true) && !current.mac.equals(OtaAddressCache.resolveMac(mac), true)) return
        logger.log(Log.DEBUG, "$caller : $mac : success = $success")
        if (success) finishSuccess() else finishFailed(RECONNECT_FAILED)
    }

    private fun isTarget(current: ReconnectTask, device: BluetoothDevice, message: BleScanMessage?): Boolean {
        val mac = current.mac
        if (mac.isEmpty()) return false
        return mac.equals(device.address, true) ||
            mac.equals(message?.edrAddr, true) ||
            mac.equals(message?.otaBleAddress, true)
    }

    private fun finishSuccess() {
        val current = task ?: return
        handler.removeCallbacks(timeoutRunnable)
        task = null
        logger.log(Log.DEBUG, "重连成功 : $current")
        current.device?.let { current.callback?.onSuccess(it) }
    }

    private fun finishFailed(code: Int) {
        val current = task ?: return
        handler.removeCallbacks(timeoutRunnable)
        task = null
        AppDeviceManager.getInstance().getBluetoothOperator().stopBLEScan()
        logger.log(Log.DEBUG, "重连失败 : $code : $current")
        current.callback?.onFailed(code, Bundle().apply { putString("key_mac", current.mac) })
    }

    companion object {
        /** The watch was not found or did not connect in time. */
        const val RECONNECT_TIMEOUT = 10

        /** The watch connected but its system did not start. */
        const val RECONNECT_FAILED = 9

        private const val RECONNECT_TIMEOUT_MS = 30_000L
    }
}
