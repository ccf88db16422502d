package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.BaseCommandReceiver.CommandDescriptor

/**
 * The watch's sedentary reminder, laid out as the drink-water reminder (DrinkReminderHandler)
 * under its own code: query FF 1D 03; set FF 1D status sh sm eh em interval(2); the watch answers
 * 1D status sh sm eh em interval(2).
 */
open class SedentaryReminderHandler : DrinkReminderHandler(CommandDescriptor(0x01, byteArrayOf(CODE))) {

    companion object {
        private const val CODE: Byte = 0x1D

        fun buildQueryCommand(): CommandBase<BaseParameter, CommonResponse> =
            CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CODE, 0x03))

        fun buildSetCommand(value: HealthSettingValue): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                0xFF.toByte(), CODE, value.status.value(),
                value.startHour.toByte(), value.startMin.toByte(), value.endHour.toByte(), value.endMin.toByte()
            ) + ByteUtils.intToBytes(value.period)
            return CommandBuilder.buildCustomCmd(data)
        }
    }
}
