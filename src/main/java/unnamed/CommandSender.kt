package unnamed

import com.jieli.jl_rcsp.model.base.CommandBase

/**
 * 发送命令到当前连接的手表. The outcome is logged under the given name; without a connected
 * watch the command is refused and that is logged too.
 */
object CommandSender {

    @JvmStatic
    fun send(name: String, cmd: CommandBase<*, *>) {
        BluetoothManager.getInstance().sendRcspCommand(cmd, NamedCommandCallback(name))
    }
}
