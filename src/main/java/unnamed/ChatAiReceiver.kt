/*
 * Handles custom device commands matched by DESCRIPTOR and turns some of them into in-app
 * broadcasts. onCommandReceived reads the command's payload and looks at the byte at index 2. Type
 * 2 sends "action_quit_chat" and type 5 sends "action_cancel_chat" through LocalBroadcastManager,
 * using the application from SdkManager. The companion builds outgoing custom commands.
 */
package unnamed

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Intent
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.jieli.jl_rcsp.util.CommandBuilder
import com.mivira.sdk.SdkManager

class ChatAiReceiver : BaseCommandReceiver(DESCRIPTOR) {
    
    companion object {
        /**
         * Header bytes kept as given; DESCRIPTOR pairs them with the value 2 for the base
         * receiver.
         */
        private val CHAT_CMD_HEADER = byteArrayOf(-1, 30)
        private val DESCRIPTOR = BaseCommandReceiver.CommandDescriptor(2, CHAT_CMD_HEADER)

        /**
         * Each of the three builders wraps an empty payload in CommandBuilder.buildCustomCmd.
         */
        fun createStartChatCommand(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf()
            return CommandBuilder.buildCustomCmd(data)
        }
        
        fun createStopChatCommand(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf()
            return CommandBuilder.buildCustomCmd(data)
        }
        
        fun createCancelChatCommand(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf()
            return CommandBuilder.buildCustomCmd(data)
        }
    }
    
    public override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data: ByteArray = (customCmd.param as CustomParam).getParamData()
        Logger.tag("ChatAiReceiver").log(3, "" + ByteUtils.toHexString(data))
        // When readByte gives null, the command is dropped without a broadcast.
        val dataType: Byte = CommandParser.readByte(data, 2) ?: return
        val context: Application = SdkManager.getInstance().application
        // Types 1 and every value not listed here do nothing. Only receivers registered with
        // LocalBroadcastManager in this process get these broadcasts.
        when (dataType.toInt()) {
            2 -> LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("action_quit_chat"))
            5 -> LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("action_cancel_chat"))
            1 -> {
                // type 1 needs no action
            }
        }
    }
}
