package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.CommandBase

/**
 * Logs the watch's answer to a command under the command's name. The data of the answer arrives
 * separately, through the receivers registered with CustomCmdDispatcher.
 */
open class NamedCommandCallback(private val name: String) : RcspCommandCallback<CommandBase<*, *>> {

    private val logger = Logger.tag("CommandSender")

    override fun onCommandResponse(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
        logger.log(Log.DEBUG, "$name 发送成功 : ${device?.address} : $cmd")
    }

    override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
        logger.log(Log.ERROR, "$name 发送失败 : ${device?.address} : $error")
    }
}
