package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

/**
 * The watch's sport and health events (32 ..): a sport started on the watch opens the sport
 * screen, a changed health value of an hour asks for a sync; both go to the app's
 * SdkEventListener.
 */
class ExtraCommandHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("ExtraCommand").log(Log.DEBUG, "运动/健康事件 : ${ByteUtils.toHexString(data)}")
        if (data.size < 3) return
        val listener = MiviRaWatchManager.sdkEventListener ?: return
        when (data[1]) {
            EXTRA_OPEN_SPORT -> listener.openSportsUi(data[2].toInt() and 0xFF)
            EXTRA_HEALTH_DATA -> if (data.size >= 6) {
                val type = data[2].toInt() and 0xFF
                val hour = data[3].toInt() and 0xFF
                val value = ((data[4].toInt() and 0xFF) shl 8) or (data[5].toInt() and 0xFF)
                listener.onHealthDataUpdate(type, hour, value)
            }
            else -> {}
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(EVENT_EXTRA))
    }
}
