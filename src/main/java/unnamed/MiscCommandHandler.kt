/*
 * Handles custom commands matching the EVENT_MISC descriptor. It logs the payload in hex, then
 * uses its second byte to pick one of three capture callbacks.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

/**
 * The watch's camera-page events (31 ..): entered, shutter, exited, handed to the app's
 * DeviceEventListener.
 */
class MiscCommandHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("MiscCommand").log(Log.DEBUG, "拍照页面事件 : ${ByteUtils.toHexString(data)}")
        // Byte 0 is not read; byte 1 picks the event, so a payload shorter than two bytes is
        // dropped after logging.
        if (data.size < 2) return
        // With no listener set, the event is only logged.
        val listener = MiviRaWatchManager.deviceEventListener ?: return
        when (data[1]) {
            MISC_ENTER_CAPTURE -> listener.onEnterCapture()
            MISC_START_CAPTURE -> listener.onStartCapture()
            MISC_EXIT_CAPTURE -> listener.onExitCapture()
            else -> {}
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(EVENT_MISC))
    }
}
