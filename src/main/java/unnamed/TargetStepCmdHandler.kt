/*
 * Builds the 4-byte custom command that sets the target step count: 0xFF, 0x12, then the first two
 * bytes of HexUtils.intToBytes(targetSteps). stepCommandType pairs type 1 with the same 0x12 code.
 * The protected constructor passes null to BaseCommandReceiver, so subclasses are the only way to
 * create an instance.
 */
package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

open class TargetStepCmdHandler protected constructor() : BaseCommandReceiver(null){

    companion object {
        val stepCommandCode = byteArrayOf(0x12)
        val stepCommandType = BaseCommandReceiver.CommandDescriptor(1, stepCommandCode)

        fun buildStepCommand(targetSteps: Int): CommandBase<BaseParameter, CommonResponse> {
            val bytes = ByteArray(4)
            bytes[0] = 0xFF.toByte()
            bytes[1] = 0x12
            val valueBytes = HexUtils.intToBytes(targetSteps)
            // Copies just two bytes of the int's byte form into indices 2 and 3.
            System.arraycopy(valueBytes, 0, bytes, 2, 2)
            Logger.tag("TargetStep")
                .log(3, "设置目标步数 = " + HexUtils.toHexString(bytes))
            return CommandBuilder.buildCustomCmd(bytes)
        }
    }
}
