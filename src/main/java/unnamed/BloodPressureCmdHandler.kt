/*
 * Turns a custom device command into a blood pressure reading and publishes it to the SDK's watch
 * data view model. It then passes the reading to an overridable hook. Readings that are not
 * positive are logged but go no further.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity

open class BloodPressureCmdHandler : BaseCommandReceiver(TYPE_INFO) {

    companion object {
        @JvmField
        val COMMAND_BYTES = byteArrayOf(0x19)

        @JvmField
        val TYPE_INFO = BaseCommandReceiver.CommandDescriptor(3, COMMAND_BYTES)
    }

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val addr = device.address
        val param = customCmd.param as CustomParam
        val cmdData = param.paramData

        // The payload keeps the low value at index 2 and the high value at index 1, and each byte
        // is read on its own.
        val low = byteArrayOf(0x00, cmdData[2]).bytesToInt()
        val high = byteArrayOf(0x00, cmdData[1]).bytesToInt()
        Logger.tag("HealthData").log(4, "$addr 获取到血压 : low=$low, high=$high")
        // Because this returns early, neither the view model nor onBloodPressure ever sees a zero
        // or negative value.
        if (low <= 0 || high <= 0) {
            return
        }
        val now = System.currentTimeMillis()
        val newData = BloodPressureEntity().apply {
            lowPressure = low
            highPressure = high
            leftTime = now
        }
        SdkManager.getInstance().watchDataViewModel.updateBloodPressure(addr, newData)
        // The view model has already been updated here, so an exception from a subclass is only
        // logged and does not undo the stored reading.
        try {
            onBloodPressure(device, low, high)
        } catch (ex: Exception) {
            Logger.tag("HealthData").log(4, "$addr 血压处理异常 : $ex")
        }
    }

    /**
     * Extension point for subclasses; by default it does nothing.
     */
    open fun onBloodPressure(device: BluetoothDevice, low: Int, high: Int) {
    }
}
