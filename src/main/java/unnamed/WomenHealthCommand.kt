package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * 女性健康设置命令: the last period's start date, its duration and the cycle length, sent to the
 * watch as a custom command (year as two bytes, high first).
 */
object WomenHealthCommand {
    private const val COMMAND_CODE: Byte = 0x1F

    fun create(year: Int, month: Int, date: Int, durationDays: Int, period: Int): CommandBase<BaseParameter, CommonResponse> {
        return CommandBuilder.buildCustomCmd(
            byteArrayOf(
                0xFF.toByte(), COMMAND_CODE,
                (year shr 8).toByte(), year.toByte(),
                month.toByte(), date.toByte(),
                durationDays.toByte(), period.toByte()
            )
        )
    }
}
