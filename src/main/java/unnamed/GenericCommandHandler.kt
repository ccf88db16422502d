/*
 * Receives custom commands from the watch through BaseCommandReceiver and acts only on the weather
 * request; every other request byte is ignored.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

/**
 * The watch's requests (33 ..): a weather request runs a WeatherSyncTask; when it ends the app's
 * SdkEventListener hears onWeatherSyncDone.
 */
class GenericCommandHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("GenericCommand").log(Log.DEBUG, "手表请求 : ${ByteUtils.toHexString(data)}")
        // data[1] picks the request, so packets shorter than two bytes are dropped before
        // indexing; data[0] is not inspected.
        if (data.size < 2) return
        when (data[1]) {
            GENERIC_WEATHER_REQUEST -> WeatherSyncTask {
                MiviRaWatchManager.sdkEventListener?.onWeatherSyncDone()
            }.start()
            else -> {}
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(EVENT_GENERIC))
    }
}
