/*
 * Handles the drink-reminder setting carried in custom commands with code 0x1C. onCommandReceived
 * parses device replies into a HealthSettingValue and passes it to onSettingReceived, which a
 * subclass must override. The companion builds the query frame and a 9-byte set frame. In replies
 * the status sits at index 1, followed by start hour, start minute, end hour, end minute and a
 * two-byte interval. Set frames keep the same field order, starting one index later after a 0xFF
 * prefix.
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
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.BaseCommandReceiver.CommandDescriptor
import unnamed.BaseCommandReceiver.Status as SettingStatus

open class DrinkReminderHandler(descriptor: CommandDescriptor = DrinkReminderFactory.commandId) : BaseCommandReceiver(descriptor) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = customCmd.param as CustomParam
        val paramData = param.paramData
        // Returns without a callback when the reply has no byte at index 1, or when that byte maps
        // to no Status.
        val status = SettingStatus.fromValue(paramData.getOrNull(1) ?: return)
            ?: return
        Logger.tag("MoreSetting").log(6, "收到响应 : ${ByteUtils.toHexString(paramData)}")
        // Close and AllDay replies carry no times, so only the status is filled in on the value
        // from create().
        if (status == SettingStatus.Close || status == SettingStatus.AllDay) {
            val setting = HealthSettingValue.create()
            setting.status = status
            onSettingReceived(device, setting)
        } else if (paramData.size >= 8) {
            // Byte.toInt sign-extends, so a byte above 0x7F would come through as a negative hour
            // or minute.
            val startHour = paramData[2].toInt()
            val startMinute = paramData[3].toInt()
            val endHour = paramData[4].toInt()
            val endMinute = paramData[5].toInt()
            val interval = ByteUtils.bytesToInt(byteArrayOf(paramData[6], paramData[7]))
            onSettingReceived(
                device,
                HealthSettingValue(
                    status,
                    startHour,
                    startMinute,
                    endHour,
                    endMinute,
                    interval
                )
            )
        }
    }

    /**
     * Subclasses must override this, because the base version throws.
     */
    open fun onSettingReceived(device: BluetoothDevice, value: HealthSettingValue) {
        throw NullPointerException()
    }

    companion object DrinkReminderFactory {
        private val commandCode = byteArrayOf(0x1C)
        private val commandId = CommandDescriptor(0x01, commandCode)

        fun buildQueryCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x1C, 0x03))
        }

        fun buildSetCommand(
            status: SettingStatus,
            startHour: Int,
            startMinute: Int,
            endHour: Int,
            endMinute: Int,
            interval: Int
        ): CommandBase<BaseParameter, CommonResponse> {
            val isCustomTime = status == SettingStatus.CustomTime
            // Layout is 0xFF, 0x1C, status, start hour, start minute, end hour, end minute, then
            // two interval bytes at indexes 7 and 8. Bytes 3 to 8 stay zero for any status not
            // handled below.
            val buffer = ByteArray(9)
            buffer[0] = 0xFF.toByte()
            buffer[1] = 0x1C
            buffer[2] = status.value()
            if (isCustomTime) {
                // toByte keeps the low 8 bits: 23 stays 23, but 300 becomes 44.
                buffer[3] = startHour.toByte()
                buffer[4] = startMinute.toByte()
                buffer[5] = endHour.toByte()
                buffer[6] = endMinute.toByte()
                // Only the first two bytes of the intToBytes result are copied, into indexes 7 and
                // 8.
                ByteUtils.intToBytes(interval).copyInto(buffer, 7, 0, 2)
            } else if (status == SettingStatus.AllDay) {
                buffer[3] = 0x00
                buffer[4] = 0x00
                buffer[5] = 24
                buffer[6] = 0x00
                ByteUtils.intToBytes(120).copyInto(buffer, 7, 0, 2)
            } else if (status == SettingStatus.Close) {
                buffer[3] = 8
                buffer[4] = 0x00
                buffer[5] = 22
                buffer[6] = 0x00
                ByteUtils.intToBytes(120).copyInto(buffer, 7, 0, 2)
            }
            Logger.tag("MoreSetting")
                .log(Log.DEBUG, "发送喝水提醒 : ${ByteUtils.toHexString(buffer)}")
            return CommandBuilder.buildCustomCmd(buffer)
        }
    }
}
