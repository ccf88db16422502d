/*
 * Builds custom-command payloads for CommandBuilder.buildCustomCmd, each non-empty one starting
 * with 0xFF followed by a sub byte, and ignores custom commands reported by the device.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

object CustomCommands : BaseCommandReceiver(BaseCommandReceiver.Type.CUSTOM) {

    fun buildCommand(tag: Byte): CommandBase<BaseParameter, CommonResponse> {
        return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x22.toByte(), tag))
    }

    /**
     * 构建发送联系人的命令
     * @param contact 联系人姓名
     * @return 构建好的命令
     */
    @JvmStatic
    fun buildContactCommand(contact: String): CommandBase<BaseParameter, CommonResponse> {
        // Each character keeps only its low 8 bits, so "Bob" becomes 42 6F 62 and the full payload
        // is FF 0E 03 42 6F 62.
        val contactBytes = contact.map { it.code.toByte() }.toByteArray()  // 转为 ASCII 码
        // The length is a single byte, so sizes above 255 wrap around; for example, 300 characters
        // give a length byte of 44.
        val length = contactBytes.size.toByte() // 联系人长度

        val mBytes = byteArrayOf(0xFF.toByte(), 0x0E.toByte(), length) + contactBytes
        return CommandBuilder.buildCustomCmd(mBytes)
    }

    @JvmStatic
    fun buildPlaceholderCommand(param1: Int, param2: Int): CommandBase<BaseParameter, CommonResponse> {
        return CommandBuilder.buildCustomCmd(byteArrayOf())
    }

    /**
     * 构建一个空命令
     */
    @JvmStatic
    fun buildEmptyCommand(): CommandBase<BaseParameter, CommonResponse> {
        return CommandBuilder.buildCustomCmd(byteArrayOf())
    }

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        // 设备上报的自定义命令不做处理
    }
}
