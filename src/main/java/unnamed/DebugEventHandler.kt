/*
 * Handles device events for debugging. A factory reset removes the device record, and a battery
 * report updates the stored level. Exiting capture sends a local broadcast. Entering or starting
 * capture first gets a Context through CaptureContextProvider and then acts in a nested callback.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object DebugEventHandler : DeviceEventListener {

    override fun onRestoreFactory(record: MiviRaDeviceRecord) {
        val str = "恢复出厂设置"
        Log.d("RestoreSystem", "已恢复出厂设置 : $record")
        MiviRaDeviceManager.removeDevice(record, RemoveCallback("收到$str : $record"))
    }

    override fun onExitCapture() {
        Log.d("DebugCapture", "watchExitCapturePage")
        // The broadcast uses the application context from AppContainer, because no Context is
        // passed into this event.
        LocalBroadcastManager.getInstance(AppContainer.getInstance().application).sendBroadcast(Intent("action_quit_capture"))
    }

    override fun onStartCapture() {
        Log.d("DebugCapture", "watchStartCapture")
        // The Context arrives later in StartCaptureCallback, which records the time and announces
        // the new capture.
        CaptureContextProvider().request(StartCaptureCallback())
    }

    override fun onBatteryUpdate(record: MiviRaDeviceRecord, battery: Int) {
        Log.d("Battery", "onBatteryUpdate : $battery : $record")
        MiviRaDeviceManager.updateBattery(record, battery)
    }

    override fun onEnterCapture() {
        Log.d("DebugCapture", "watchEnterCapturePage")
        CaptureContextProvider().request(EnterCaptureCallback())
    }

    class EnterCaptureCallback : CaptureContextProvider.Callback {
        override fun onContext(context: Context) {
            // Entering the capture page needs no further action
        }
    }

    class StartCaptureCallback : CaptureContextProvider.Callback {
        override fun onContext(context: Context) {
            // The timestamp is added to the end of the list before the broadcast is sent.
            DebugCaptureCommand.getCaptureTimestamps().addLast(System.currentTimeMillis())
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_new_capture"))
        }
    }
}
