/*
 * Handles the system commands the watch sends. It logs each payload as hex, then uses the
 * payload's second byte to choose a factory-reset or battery event for the listener. A missing
 * payload or one under two bytes, a watch with no registered proxy, or an unset listener ends the
 * call without an event.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd

/**
 * The watch's system events (30 ..): factory reset and battery level, handed to the app's
 * DeviceEventListener for the watch's record.
 */
class SystemCommandHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("SystemCommand").log(Log.DEBUG, "系统事件 : ${ByteUtils.toHexString(data)}")
        if (data.size < 2) return
        val record = WatchDataProxyRegistry.findProxyByMac(device.address)?.miviraRecord ?: return
        val listener = MiviRaWatchManager.deviceEventListener ?: return
        when (data[1]) {
            SYSTEM_RESTORE_FACTORY -> listener.onRestoreFactory(record)
            // The level byte is masked so it reads as unsigned, so 0xC8 gives 200 rather than -56.
            // A battery payload of only two bytes is ignored.
            SYSTEM_BATTERY -> if (data.size >= 3) listener.onBatteryUpdate(record, data[2].toInt() and 0xFF)
            else -> {}
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(EVENT_SYSTEM))

        @JvmStatic
        val instance = SystemCommandHandler()
    }
}
