package unnamed

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import com.jieli.jl_rcsp.impl.RcspOpImpl
import com.jieli.jl_rcsp.interfaces.data.OnDataEventCallback
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.base.CommandBase
import com.jieli.jl_rcsp.util.CommandBuilder
import java.util.ArrayDeque

/**
 * Plays the chat's texts on the watch, one after the other: FF 1E 03 role text (role 0 the user,
 * 1 the AI; the text in UTF-8). The callback of a text hears when it was handed to the watch (its
 * begin and stop) or failed. May be called from any thread.
 */
class AudioPlayer(private val rcspOp: RcspOpImpl) {

    private class Item(val role: Int, val text: String, val callback: OnDataEventCallback?)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<Item>()
    private var playing = false

    /** The user's text, in place of what is waiting. */
    fun playText(text: String, callback: OnDataEventCallback?) = play(Item(ROLE_USER, text, callback), true)

    /** An AI text, in place of what is waiting. */
    fun playAiText(text: String, callback: OnDataEventCallback?) = play(Item(ROLE_AI, text, callback), true)

    /** An AI sentence, after what is waiting. */
    fun queueText(text: String, callback: OnDataEventCallback?) = play(Item(ROLE_AI, text, callback), false)

    private fun play(item: Item, replace: Boolean) {
        if (item.text.isEmpty()) return
        mainHandler.post {
            if (replace) queue.clear()
            queue.add(item)
            if (!playing) next()
        }
    }

    private fun next() {
        val item = queue.poll()
        playing = item != null
        if (item == null) return
        val payload = byteArrayOf(-1, 0x1E, OP_PLAY_TEXT, item.role.toByte()) + item.text.toByteArray(Charsets.UTF_8)
        item.callback?.onBegin(OP_PLAY_TEXT.toInt())
        rcspOp.sendRcspCommand(CommandBuilder.buildCustomCmd(payload), object : RcspCommandCallback<CommandBase<*, *>> {
            override fun onCommandResponse(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
                item.callback?.onStop(OP_PLAY_TEXT.toInt(), payload)
                next()
            }

            override fun onErrCode(device: BluetoothDevice?, error: BaseError?) {
                item.callback?.onError(error)
                next()
            }
        })
    }

    companion object {
        private const val OP_PLAY_TEXT: Byte = 0x03
        private const val ROLE_USER = 0
        private const val ROLE_AI = 1
    }
}
