/*
 * Receives a device command whose descriptor pairs the number 2 with the bytes FF 03 and answers
 * it by taking a photo. The companion also builds outgoing custom commands with the same prefix
 * and turns status bytes into labels.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder
import java.util.LinkedList

open class DebugCaptureCommand : BaseCommandReceiver(COMMAND_INFO) {
    companion object {
        private val COMMAND_BYTES = byteArrayOf(0xFF.toByte(), 0x03.toByte())
        private val COMMAND_INFO = BaseCommandReceiver.CommandDescriptor(2, COMMAND_BYTES)
        private val captureTimestamps = LinkedList<Long>()

        /**
         * Only the codes 0 to 3 have names. Any other byte is appended as a signed number, so 0xFF
         * gives "unknown_-1".
         */
        fun describeStatus(b: Byte): String {
            if (b.toInt() == 0) return "OK"
            if (b.toInt() == 1) return "APP_Background"
            if (b.toInt() == 2) return "NO_Permission"
            if (b.toInt() == 3) return "Unknown_Error"
            return "unknown_" + b
        }

        /**
         * The payload is the FF 03 prefix followed by the type code, so type code 1 gives FF 03
         * 01.
         */
        fun buildCaptureCommand(typeCode: Byte): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x03.toByte(), typeCode))
        }

        fun getCaptureTimestamps(): LinkedList<Long> {
            return captureTimestamps
        }
    }

    /**
     * The parameter bytes are only logged as hex. They do not change how the photo is taken.
     */
    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val param = customCmd.getParam().getParamData()

        Logger.tag("DebugCapture").log(Log.DEBUG, "收到拍照命令 : " + HexUtils.toHexString(param))
        PhotoCapture.getInstance().takePhoto()
    }
}
