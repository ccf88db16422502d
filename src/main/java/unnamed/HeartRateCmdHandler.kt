/*
 * Receives custom device commands registered under descriptor 2 with command byte 0x0B and reads a
 * heart-rate value from the payload. When the value is nonzero, it stores it as a HeartRateEntity
 * in the shared watch data view model, keyed by the device MAC. It then calls onHeartRate, which
 * subclasses override to react after the view model is updated.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.HeartRateEntity

/**
 * handles heart rate
 */
open class HeartRateCmdHandler : BaseCommandReceiver(HEART_RATE_TYPE) {
    companion object {
        private val HEART_RATE_CMD = byteArrayOf(0x0B)
        private val HEART_RATE_TYPE = BaseCommandReceiver.CommandDescriptor(2, HEART_RATE_CMD)
    }


    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val mac = device.address
        // Assumes the param is a CustomParam with at least two bytes, otherwise the cast or the
        // index throws.
        val data: ByteArray = (customCmd.param as CustomParam).paramData

        // The byte is read as unsigned, so 0x96 gives 150.
        val heartRate = data[1].toInt() and 0xFF
        Logger.tag("HealthData")
            .log(Log.INFO, this.toString() + " [mac=" + mac + "]获取到心率 = " + heartRate)
        // A zero reading is logged but never stored or forwarded.
        if (heartRate.toInt() == 0) {
            return
        }
        val current = System.currentTimeMillis()
        val heartRateEntity = HeartRateEntity()
        heartRateEntity.lastHeartBeat = heartRate.toInt()
        // Both timestamps get the same receive time.
        heartRateEntity.leftTime = current
        heartRateEntity.rightTime = current

        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel
        watchDataViewModel.updateHeartRate(mac, heartRateEntity)

        onHeartRate(device, heartRate.toInt())
    }

    /**
     * Hook called only for nonzero readings, after the view model update; it does nothing by
     * default.
     */
    open fun onHeartRate(device: BluetoothDevice, heartRate: Int) {}

}
