/*
 * Builds custom device commands for turn-by-turn navigation. buildNaviInfoCmd packs an action, two
 * distances and the next road name into one byte array. The start and stop builders send empty
 * payloads. Every builder logs its payload and wraps it with CommandBuilder.buildCustomCmd.
 */
package unnamed

import com.jieli.jl_rcsp.model.base.BaseParameter
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.model.base.CommonResponse
import com.jieli.jl_rcsp.util.CommandBuilder
import java.util.Arrays

/**
 * The protected constructor passes a null descriptor to the base receiver; callers use the
 * companion builders.
 */
class NaviCommandSet protected constructor() : BaseCommandReceiver(null) {
    
    companion object {
        private val NAVI_TYPE = BaseCommandReceiver.CommandMode.DEFAULT

        /**
         * 发送导航信息
         * @param action 动作
         * @param nextDistance 下一个行动距离
         * @param totalDistance 到达目的地距离
         * @param nextRoadName 下一个行动提示语
         */
        fun buildNaviInfoCmd(
            action: Byte,
            nextDistance: Int,
            totalDistance: Int,
            nextRoadName: String
        ): CommandBase<BaseParameter, CommonResponse> {
            var data: ByteArray?
            try {
                val roadBytes = nextRoadName.toByteArray(Charsets.UTF_8)
                val roadLen = roadBytes.size
                // The layout is 4 header bytes, then three 2-byte fields, then the road name. For
                // example, a 4-character Chinese name takes 12 UTF-8 bytes, so cmdLen is 22.
                val cmdLen = 10 + roadLen
                data = ByteArray(cmdLen)
                var offset = 0
                // Bytes 0 to 3 are the fixed values -1, 27 and 2, followed by the action byte.
                data[offset++] = -1
                data[offset++] = 27
                data[offset++] = 2
                data[offset++] = action
                // Only the first 2 bytes of intToBytes are copied. Which bytes of the int these
                // are depends on the byte order ByteUtils uses.
                System.arraycopy(
                    ByteUtils.intToBytes(nextDistance),
                    0,
                    data,
                    offset,
                    2
                )
                offset += 2
                System.arraycopy(
                    ByteUtils.intToBytes(totalDistance),
                    0,
                    data,
                    offset,
                    2
                )
                offset += 2
                // The length field counts UTF-8 bytes, not characters.
                System.arraycopy(
                    ByteUtils.intToBytes(roadLen),
                    0,
                    data,
                    offset,
                    2
                )
                offset += 2
                System.arraycopy(roadBytes, 0, data, offset, roadLen)
                Logger.tag("GaodeNaviDebug").log(
                    4,
                    "cmdNaviInfo : " + Arrays.toString(data)
                )
                return CommandBuilder.buildCustomCmd(data) as CommandBase<BaseParameter, CommonResponse>
            } catch (e: Exception) {
                Logger.tag("GaodeNaviDebug").log(
                    6,
                    "cmdNaviInfo ex : " + e.message
                )
                // On any exception, such as arraycopy finding a source shorter than 2 bytes, the
                // builder still returns a command, but its payload is empty.
                data = byteArrayOf()
                return CommandBuilder.buildCustomCmd(data) as CommandBase<BaseParameter, CommonResponse>
            }
        }
        
        fun buildStartNaviCmd(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf()
            Logger.tag("GaodeNaviDebug").log(
                4,
                "cmdStartNavi : " + Arrays.toString(data)
            )
            return CommandBuilder.buildCustomCmd(data) as CommandBase<BaseParameter, CommonResponse>
        }
        
        fun buildStopNaviCmd(): CommandBase<BaseParameter, CommonResponse> {
            val data = byteArrayOf()
            Logger.tag("GaodeNaviDebug").log(
                4,
                "cmdStopNavi : " + Arrays.toString(data)
            )
            return CommandBuilder.buildCustomCmd(data) as CommandBase<BaseParameter, CommonResponse>
        }
    }
}
