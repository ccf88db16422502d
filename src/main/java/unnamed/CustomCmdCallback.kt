package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * The watch's emergency (SOS) contact: FF 0E asks for it, FF 0E len number sets it
 * (CustomCommands.buildContactCommand); the watch answers both with 0E len number.
 */
open class CustomCmdCallback : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        if (data.size < 2) return
        val length = minOf(data[1].toInt() and 0xFF, data.size - 2)
        onEmergencyContact(String(data, 2, length, Charsets.US_ASCII))
    }

    open fun onEmergencyContact(phoneNum: String) {}

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(0x0E))

        fun buildQueryCommand(): CommandBase<BaseParameter, CommonResponse> =
            CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x0E))
    }
}
