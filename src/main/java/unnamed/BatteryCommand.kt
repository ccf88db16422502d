/*
 * Builds the battery query and handles the watch's battery reply. The base receiver is given
 * descriptor 0x3 with the one-byte parameter array. When a matching command arrives,
 * onCommandReceived reads the level, logs it and writes it into the shared watch-data view model
 * keyed by device address. It then hands the level to the onBatteryLevel hook, which subclasses
 * override.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.SdkManager

open class BatteryCommand : BaseCommandReceiver(BatteryCommand.BATTERY_COMMAND_TYPE) {

    companion object {
        val BATTERY_QUERY_PARAMS = byteArrayOf(4)

        val BATTERY_COMMAND_TYPE = BaseCommandReceiver.CommandDescriptor(0x3, BATTERY_QUERY_PARAMS)

        /**
         * The query payload is two bytes: 0xff followed by 0x04.
         */
        fun buildBatteryQuery(): CommandBase<BaseParameter, CommonResponse> = CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0xff.toByte(),
                0x04
            )
        )
    }

    /**
     * Marked final so the view-model update always happens, and subclasses get the value only
     * through onBatteryLevel, after that update.
     */
    final override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        // The level is the third byte of the custom parameter payload, and the cast requires param
        // to be a CustomParam; Byte.toInt keeps the sign, so a raw 0x64 becomes 100.
        val battery = (customCmd.param as CustomParam).paramData[2]
        val address = device.address
        Logger.tag("HealthData").log(Log.INFO, "[mac=$address]获取到的电量 = ${battery.toInt()}")
        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel

        // 将电量数据更新到 ViewModel 中
        watchDataViewModel.updateBattery(address, battery.toInt())

        onBatteryLevel(device, battery.toInt())
    }

    open fun onBatteryLevel(device: BluetoothDevice, battery: Int) {}

}
