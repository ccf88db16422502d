package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * 查找手表: FF 02 01 makes the watch ring, FF 02 00 stops it. The watch reports FF 02 02 when the
 * user ends the ringing on the watch.
 */
object FindWatchCommand {

    @JvmStatic
    fun create(start: Boolean): CommandBase<BaseParameter, CommonResponse> {
        return CommandBuilder.buildCustomCmd(
            byteArrayOf(0xFF.toByte(), 0x02, if (start) 0x01 else 0x00)
        )
    }
}
