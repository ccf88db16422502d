package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder

/**
 * The watch command that hands it a QR code's text for the wallet or card holder.
 */
object UrlBuilder {
    /** Custom command FF 2B: page type (1 wallet, 2 card holder), app code, then the text (UTF-8). */
    private const val CMD_QR_CODE: Byte = 0x2B

    fun buildCommand(type: Byte, code: Byte, url: String): CommandBase<BaseParameter, CommonResponse> =
        CommandBuilder.buildCustomCmd(byteArrayOf(0xFF.toByte(), CMD_QR_CODE, type, code) + url.toByteArray(Charsets.UTF_8))
}
