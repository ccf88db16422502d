/*
 * Handles custom command 0x10, which sets the device language. The companion builds the three-byte
 * frame 0xFF, 0x10, language code. onCommandReceived reads the two result bytes at indexes 1 and 2
 * of the reply, logs them and hands them to onLanguageSetResult. A subclass must override
 * onLanguageSetResult, because the base version throws.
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
import unnamed.BaseCommandReceiver.CommandDescriptor

open class LanguageSettingHandler : BaseCommandReceiver(LanguageCommandFactory.commandId) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = customCmd.param as CustomParam
        val paramData = param.paramData
        // Replies shorter than three bytes are ignored and produce no callback.
        val firstByte = paramData.getOrNull(1) ?: return
        val secondByte = paramData.getOrNull(2) ?: return
        Logger.tag("LanguageSet")
            .log(Log.DEBUG, "设置语言结果 : ${firstByte.toInt()} : ${secondByte.toInt()}")
        onLanguageSetResult(firstByte, secondByte)
    }

    open fun onLanguageSetResult(firstValue: Byte, secondValue: Byte) {
        throw NullPointerException()
    }

    companion object LanguageCommandFactory {
        private val commandCode = byteArrayOf(0x10)
        private val commandId = CommandDescriptor(0x02, commandCode)

        fun buildSetLanguageCommand(languageCode: Byte): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x10, languageCode))
        }
    }
}
