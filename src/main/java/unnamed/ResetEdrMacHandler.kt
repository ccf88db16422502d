/*
 * Handles the watch's reply to a reset of the EDR MAC address and builds the command that asks for
 * it. A received payload with a nonzero status byte holds the new address as UTF-8 text. The new
 * address goes to the overridable onResetAddress hook and is then saved against the device's
 * current address.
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

/**
 * 接收重置EDR Mac的数据处理类
 */
open class ResetEdrMacHandler : BaseCommandReceiver(commandType) {
    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val data = (customCmd.param as CustomParam).paramData
        Logger.tag("ResetEdrMac").log(Log.DEBUG, "重置MAC地址的响应 : ${device.address} : ${ByteUtils.toHexString(data)}")
        // Byte 1 is the status; if CommandParser yields no byte, the reply is dropped.
        val result = CommandParser.getByte(data, 1) ?: return

        // A zero status means no new address follows, so nothing is reported or saved.
        if (result == 0.toByte()) return

        // Everything after the first two bytes is the address text, so a 19-byte payload gives a
        // 17-byte string.
        val names = ByteArray(data.size - 2)
        System.arraycopy(data, 2, names, 0, names.size)
        val resetAddress = String(names, Charsets.UTF_8)
        Logger.tag("ResetEdrMac").log(Log.DEBUG, "重置MAC地址 : $resetAddress")
        onResetAddress(resetAddress)

        //存到本地
        EdrSyncManager.putEdrMac(device.address, resetAddress)
    }

    /**
     * Does nothing by default; subclasses override it to react to the new address before it is
     * saved.
     */
    open fun onResetAddress(resetAddress: String) {

    }

    companion object {
        /**
         * The same byte value as the second byte of the command built below.
         */
        private val commandData = byteArrayOf(0x25)
        private val commandType =
            BaseCommandReceiver.CommandDescriptor(1, commandData)

        /**
         * 重置EDR MAC
         */
        fun buildResetMacCommand(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf(
                0xFF.toByte(),
                0x25,
                0x01,
            )
            // Sends a fixed three-byte custom payload.
            return CommandBuilder.buildCustomCmd(data)
        }
    }
}
