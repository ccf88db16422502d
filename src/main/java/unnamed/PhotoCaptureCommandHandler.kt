/*
 * Handles a custom device command registered under CMD_BYTES. The second payload byte chooses
 * between taking a photo through the PhotoCapture singleton and closing its page. The companion
 * also builds the outgoing custom commands.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

open class PhotoCaptureCommandHandler :
    BaseCommandReceiver(COMMAND_DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, cmd: CustomCmd) {
        // A command with no parameter payload is dropped before anything is logged.
        val paramData =cmd.param?.paramData ?: return
        Logger.tag("DebugCapture").log(Log.DEBUG, "收到拍照页面命令 : ${ByteUtils.toHexString(paramData)}")

        // A payload shorter than 2 bytes has no action byte and is ignored.
        if (paramData.size < 2) {
            return
        }

        // Only index 1 is read: 0x01 takes a photo, 0x02 closes the page, and any other value,
        // e.g. 0x05, does nothing.
        when (paramData[1]) {
            PHOTO_COMMAND_OPEN -> openPhotoPage()
            PHOTO_COMMAND_CLOSE -> closePhotoPage()
            else -> {
            }
        }
    }

    private fun openPhotoPage(){
        PhotoCapture.getInstance().takePhoto()
    }

     private fun closePhotoPage(){
         PhotoCapture.getInstance().closePage()
    }

     companion object {
        val CMD_BYTES = byteArrayOf(0x13)
        private val COMMAND_DESCRIPTOR = CommandDescriptor(2, CMD_BYTES)
        private const val PHOTO_COMMAND_OPEN: Byte = 0x01
        private const val PHOTO_COMMAND_CLOSE: Byte = 0x02

        fun buildPhotoCommand(): CommandBase<BaseParameter, CommonResponse> {
            // The payload is 0xFF followed by CMD_BYTES[0]; buildCloseCommand sends the same two
            // bytes with 0x03 appended.
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(),CMD_BYTES[0]))
        }

        fun buildCloseCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(
                byteArrayOf(
                    0xFF.toByte(), CMD_BYTES[0],
                    0x03
                )
            )
        }
    }
}
