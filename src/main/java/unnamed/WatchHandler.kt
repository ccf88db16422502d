package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.device.AlarmBean

/**
 * The watch's own state events (34 ..): a data sync starting, the watch deleting its record of
 * this phone; and its alarms ringing and stopping (through [onAlarm]). All go to the app's
 * SdkEventListener.
 */
class WatchHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("WatchHandler").log(Log.DEBUG, "手表事件 : ${ByteUtils.toHexString(data)}")
        if (data.size < 2) return
        val listener = MiviRaWatchManager.sdkEventListener ?: return
        when (data[1]) {
            WATCH_SYNC_START -> listener.onSyncStart()
            WATCH_RECORD_DELETED -> {
                val record = WatchDataProxyRegistry.findProxyByMac(device.address)?.miviraRecord ?: return
                listener.onDeviceRecordDeleted(record)
            }
            else -> {}
        }
    }

    /**
     * An alarm of the watch starts (ringing true) or stops ringing; the listener gets the alarm
     * operations so it can stop the bell.
     */
    fun onAlarm(rtcOp: RTCOpImpl, device: BluetoothDevice, alarm: AlarmBean, ringing: Boolean) {
        val listener = MiviRaWatchManager.sdkEventListener ?: return
        if (ringing) {
            listener.onAlarmNotify(rtcOp, device, alarm)
        } else {
            listener.onAlarmStop(rtcOp, device, alarm)
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(EVENT_WATCH))
    }
}
