/*
 * Asks the watch for its drink-water reminder setting once the watch system is up, and saves each
 * reply into the app's data view model. The reply handler is registered with CustomCmdDispatcher
 * in the constructor, so it is already listening when onWatchSystemInit sends the query.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.impl.RcspOpImpl
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.HealthSettingValue

/**
 * Once the watch's system is up, its drink-water reminder setting is read and stored in the
 * app's settings.
 */
class ReminderCallback(private val entryManager: RcspOpImpl) : OnWatchCallback() {

    private val receiver = object : DrinkReminderHandler() {
        override fun onSettingReceived(device: BluetoothDevice, value: HealthSettingValue) {
            Logger.tag("Reminder").log(Log.INFO, "手表喝水提醒 : $value")
            SdkManager.getInstance().appDataViewModel.saveDrinkWaterSetting(value)
        }
    }

    init {
        CustomCmdDispatcher.addListener(receiver)
    }

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        // A non-zero status means initialisation failed, so the query is skipped and the stored
        // setting keeps its old value.
        if (status != 0) return
        entryManager.sendRcspCommand(DrinkReminderHandler.buildQueryCommand(), null)
    }
}
