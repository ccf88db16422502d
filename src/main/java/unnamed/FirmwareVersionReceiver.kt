package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * 获取手表固件版本: the query is FF 08; the watch answers 08, the version code in two bytes
 * (high byte first), then the version name as one length-prefixed field.
 */
open class FirmwareVersionReceiver : BaseCommandReceiver(DESCRIPTOR) {

    companion object {
        private val CMD_TYPE = byteArrayOf(0x08)
        private val DESCRIPTOR = CommandDescriptor(0x02, CMD_TYPE)

        fun createCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_TYPE[0]))
        }
    }

    final override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = customCmd.param?.paramData ?: return
        Logger.tag("FirmwareVersionReceiver").log(Log.DEBUG, "固件版本 ParamData : ${ByteUtils.toHexString(data)}")
        if (data.size < 3) return
        val versionCode = ByteUtils.bytesToInt(data.copyOfRange(1, 3))
        val versionName = try {
            String(parse(data, 3).first, Charsets.UTF_8)
        } catch (e: IndexOutOfBoundsException) {
            ""
        }
        onVersionReceived(versionCode, versionName)
    }

    /**
     * Subclasses receive the parsed version here.
     */
    open fun onVersionReceived(versionCode: Int, versionName: String) {}
}
