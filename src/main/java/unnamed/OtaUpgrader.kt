/*
 * Runs a network OTA upgrade on a Bluetooth device through the jl_rcsp NetworkOpImpl and relays
 * its callbacks to an OtaListener as OtaState values. startOta records the firmware file path,
 * then starts the upgrade with an inline callback object. On stop, cancel or error, that callback
 * clears the manager's running flag and deletes the recorded file before it notifies the listener.
 * Progress reports reuse a single Working state object, so a listener that keeps a reference sees
 * it change with later updates.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log

import com.jieli.jl_bt_ota.util.FileUtil
import com.jieli.jl_rcsp.impl.NetworkOpImpl
import com.jieli.jl_rcsp.interfaces.network.OnNetworkOTACallback
import com.jieli.jl_rcsp.model.network.OTAParam

import java.io.File

class OtaUpgrader(
    private val watchManager: OtaManager,
    private val networkOp: NetworkOpImpl,
    private val device: BluetoothDevice,
    private val listener: OtaListener
) {
    private val logger: Logger.LogBuilder = Logger.tag("Debug4G")
    private val startState = OtaState.Starting(
        OtaModule.Network,
        OtaType.Network,
        OtaExtras.UnspecifiedExtras
    )
    /**
     * A single Working instance is updated in place on every progress callback instead of being
     * recreated.
     */
    private val progressState = OtaState.Working(OtaModule.Network, OtaType.Network, OtaExtras.UnspecifiedExtras, 0f)
    /**
     * deleteFile does nothing while this is empty, so a callback that fires before startOta sets
     * the path deletes nothing.
     */
    private var filePath: String = ""

    fun deleteFile() {
        // Delete failures are logged and swallowed, so the stop, cancel and error callbacks still
        // reach the listener.
        try {
            if (filePath.length > 0) {
                FileUtil.deleteFile(File(filePath))
            }
        } catch (e: Exception) {
            logger.logThrowable(Log.ERROR, "删除文件异常 $filePath", e)
        }
    }

    fun startOta(filePath: String) {
        // The path must be stored before the upgrade starts, because the terminal callbacks delete
        // whatever file this field names.
        this.filePath = filePath
        val callback = object: OnNetworkOTACallback {
            override fun onProgress(progress: Int) {
                // Progress values of zero or less are dropped, so the listener sees only positive
                // progress.
                if (progress <= 0) return
                logger.log(Log.DEBUG, "-onProgress- >>> $progress")
                progressState.updateProgress(progress)
                listener.onProgress2(progressState)
            }

            override fun onStart() {
                logger.log(Log.DEBUG, "onStart")
                listener.onStarted(startState)
            }

            override fun onStop() {
                // The running flag is cleared first, before cleanup and notification, in each
                // terminal callback.
                watchManager.setRunning(false)
                logger.log(Log.DEBUG, "-onOtaStop- >>> Upgrade is finish.")
                deleteFile()
                val stopState = OtaState.Stopping(OtaModule.Network, OtaType.Network, StopDesc.Normal, OtaExtras.UnspecifiedExtras)
                listener.onFinished(stopState)
            }

            override fun onCancel() {
                watchManager.setRunning(false)
                logger.log(Log.DEBUG, "-onOtaCancel- >>>>>> ")
                deleteFile()
                // Cancel reports the same Normal stop description as a finished upgrade, so the
                // listener can only tell them apart by which method is called.
                val stopState = OtaState.Stopping(OtaModule.Network, OtaType.Network, StopDesc.Normal, OtaExtras.UnspecifiedExtras)
                listener.onCancelled(stopState)
            }

            override fun onError(code: Int, message: String?) {
                watchManager.setRunning(false)
                logger.log(Log.DEBUG, "-onError- >>> $code >>> $message")
                deleteFile()
                listener.onError(code, message)
            }
        }

        val param = OTAParam(filePath)
        networkOp.startNetworkOTA(device, param, callback)
    }

    interface OtaListener {
        fun onStarted(state: OtaState.Starting)
        fun onFinished(state: OtaState.Stopping)
        fun onCancelled(state: OtaState.Stopping)
        fun onProgress2(state: OtaState.Working)
        fun onError(code: Int, message: String?)
    }
}
