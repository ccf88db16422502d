/*
 * Fans incoming custom commands out to registered receivers on the main thread. dispatch,
 * addListener and removeListener all post to one main-looper handler, so the listener list is only
 * read or changed there. Changes queued during a dispatch apply after its loop ends.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

object CustomCmdDispatcher {
    private val LOG_TAG = Logger.tag("MiviRaCustomCmdReceiver")
    private val handler: Handler = Handler(Looper.getMainLooper()) { msg ->
        return@Handler handleMessage(msg)
    }
    private fun handleMessage(it: Message): Boolean {
        return false
    }

    private val registeredListeners: ArrayList<BaseCommandReceiver> = ArrayList()


    fun dispatch(device: BluetoothDevice, customCmd: CustomCmd) {
        handler.post { dispatchCustomCmd(customCmd, device) }
    }

    private fun dispatchCustomCmd(customCmd: CustomCmd, device: BluetoothDevice) {
        for (ph in registeredListeners) {
            try {
                // A failing receiver is logged and skipped, so later receivers still see the
                // command.
                if (ph.getMatcher().matches(customCmd)) {
                    ph.handle(device, customCmd)
                }
            } catch (e: Exception) {
                LOG_TAG.log(Log.ERROR, "解析自定义命令异常", e)
            }
        }
    }

    @Synchronized
    fun addListener(ph: BaseCommandReceiver?) {
        if (ph != null) {
            handler.post { addListenerInternal(ph) }
        }
    }

    private fun addListenerInternal(ph: BaseCommandReceiver) {
        // Duplicate registrations are ignored, so each receiver is called at most once per
        // command.
        if (!registeredListeners.contains(ph)) {
            registeredListeners.add(ph)
        }
    }

    @Synchronized
    fun removeListener(ph: BaseCommandReceiver?) {
        if (ph != null) {
            handler.post { removeListenerInternal(ph) }
        }
    }

    private fun removeListenerInternal(ph: BaseCommandReceiver) {
        registeredListeners.remove(ph)
    }
}
