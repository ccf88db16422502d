package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * The watch's music keys (35 key: 01 play/pause, 02 next, 03 previous, 04 volume up, 05 volume
 * down) drive the phone's player through MusicController.
 */
class MusicCommandHandler : BaseCommandReceiver(DESCRIPTOR) {

    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("MusicController").log(Log.DEBUG, "音乐按键 : ${ByteUtils.toHexString(data)}")
        when (data.getOrNull(1)?.toInt()) {
            1 -> MusicController.togglePlayback()
            2 -> MusicController.next()
            3 -> MusicController.previous()
            4 -> MusicController.volumeUp()
            5 -> MusicController.volumeDown()
        }
    }

    companion object {
        private val DESCRIPTOR = CommandDescriptor(2, byteArrayOf(0x35))
    }
}

/**
 * The phone's answer to a music key (FF 35 result): 0 done, 1 no notification access, 2 no
 * player, 3 the player failed.
 */
class CommandFactory private constructor() {

    fun create(result: Int): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), 0x35, result.toByte()))

    companion object {
        val instance = CommandFactory()
    }
}
