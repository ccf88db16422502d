/*
 * Parses a watch's reply to a custom command into SN, type and an on/off flag string, then hands
 * them to onSnReceived, which subclasses override. buildSnCommand builds the outgoing request. The
 * reply's fields are read one after another from the param data.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * 获取手表 SN号
 */
open class SnCommandReceiver: BaseCommandReceiver(DEFAULT_PARAM) {
    companion object {
        val CMD_TYPE:ByteArray = byteArrayOf(0x09)
        val DEFAULT_PARAM = CommandDescriptor(0x02, CMD_TYPE)

        fun buildSnCommand(): CommandBase<BaseParameter, CommonResponse> {
            return CommandBuilder.buildCustomCmd(byteArrayOf(-1, 0x09))
        }
    }

    /**
     * Ends in exactly one onSnReceived call: all empty strings when there is no param data,
     * otherwise whatever fields were parsed.
     */
    public final override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val requestSnDefault = { onSnReceived("", "", "") }
        val paramData = customCmd.param?.paramData
        if (paramData == null) {
            requestSnDefault()
            return
        }
        Logger.tag("SnReceiver").log(6, "SN ParamData : ${paramData.toHexString()}")
        var sn = ""
        var type = ""
        val onOffArray: ByteArray? = try {
            // Reading starts at index 1; each parse result gives the index where the next field
            // begins.
            val (snArray, nextIndex1) = BaseCommandReceiver.parse(paramData, 1)
            sn = String(snArray)
            // 再读 type
            val (typeArray, nextIndex2) = BaseCommandReceiver.parse(paramData, nextIndex1)
            type = String(typeArray)

            // 再读 onOffArray
            val (onOffArray, _) = BaseCommandReceiver.parse(paramData, nextIndex2)
            onOffArray
        } catch (e: Exception) {
            Logger.tag("SnReceiver").log(6, "解析异常 : ${e.message}")
            null
        }
        val onOff = toOnOffString(onOffArray)

        Logger.tag("SnReceiver").log(3, "收到SN回复 : sn=$sn, type=$type, onOffArray=${onOffArray.toHexString()}=${onOff}")

        // 调用回调
        onSnReceived(sn, type, onOff)
    }

    /**
     * 子类可重写此方法接收解析结果
     */
    open fun onSnReceived(sn: String, type: String, onOffArray: String) {
        // 默认空实现
    }

    /**
     * Maps each byte to one character, with exactly 1 giving "1" and anything else "0", so [1, 0,
     * 2] becomes "100"; null or empty input gives "".
     */
    fun toOnOffString(onOffArray: ByteArray?): String {
        if (onOffArray == null || onOffArray.isEmpty()) return ""
        val sb = StringBuilder()
        for (b in onOffArray) {
            // 1 => "1", 0 => "0"
            sb.append(if (b.toInt() == 1) "1" else "0")
        }
        return sb.toString()
    }
}
