package unnamed

import com.jieli.jl_audio_decode.callback.OnDecodeStreamCallback
import com.jieli.jl_audio_decode.opus.OpusManager
import java.io.File

/**
 * The AI chat's dialogues: creates them, keeps them by id, sends them to the AI through the SSE
 * client, and turns the voice the watch recorded for one into a PCM file for speech recognition.
 * Used on the main thread.
 */
class ChatManager(private val opusManager: OpusManager?) {

    private val client: BaseClient = ChatSseClient()
    private val dialogues = LinkedHashMap<Int, ChatDialogue>()
    private var nextId = 1

    /**
     * The newest dialogue when nothing was done with it yet, else a new one. A new dialogue takes
     * the scene set on ChatRequestFactory.
     */
    fun getOrCreateDialogue(sn: String): ChatDialogue {
        val last = dialogues.values.lastOrNull()
        if (last != null && last.isNew && last.chatNumber() == sn && last.scene() == ChatRequestFactory.getScene()) {
            return last
        }
        return ChatDialogue(nextId++, sn, ChatRequestFactory.getScene()).also { dialogues[it.id] = it }
    }

    fun findDialogue(id: Int): ChatDialogue? = dialogues[id]

    /** Sends the dialogue's text; the reply, or the failure, goes to [callback]. */
    fun sendDialogue(dialogue: ChatDialogue, callback: ChatSseClient.ChatStreamCallback) {
        dialogue.setCallback(callback)
        client.preCheck(dialogue)
    }

    fun cancelDialogue(dialogue: ChatDialogue?) {
        dialogue?.cancel()
    }

    fun appendVoiceData(dialogue: ChatDialogue?, data: ByteArray) {
        dialogue?.appendVoice(data)
    }

    fun endRecord(dialogue: ChatDialogue?) {
        dialogue?.endRecord()
    }

    /**
     * Decodes the voice recorded for the dialogue into a PCM file for recognition. A dialogue
     * without voice fails with code 1 (no speech).
     */
    fun startRecord(dialogue: ChatDialogue, callback: ChatRecordCallback) {
        callback.onRecordStart(dialogue)
        val voice = dialogue.voiceData()
        val decoder = opusManager
        if (voice.isEmpty() || decoder == null || dialogue.isCancelled) {
            callback.onRecordFailure(dialogue, StartError(1, "no voice recorded"))
            return
        }
        decoder.startDecodeStream(object : OnDecodeStreamCallback {
            override fun onStart() {}

            override fun onDecodeStream(data: ByteArray?) {}

            override fun onComplete(path: String?) {
                if (path == null) {
                    callback.onRecordFailure(dialogue, StartError(1, "no voice decoded"))
                } else {
                    callback.onRecordFinish(dialogue, File(path))
                }
            }

            override fun onError(code: Int, message: String?) {
                logger.log(android.util.Log.ERROR, "解码录音失败 : $code : $message")
                callback.onRecordFailure(dialogue, StartError(code, message ?: ""))
            }
        })
        decoder.writeAudioStream(voice)
        decoder.stopDecodeStream()
    }

    fun release() {
        dialogues.values.forEach { it.cancel() }
        dialogues.clear()
    }

    companion object {
        private val logger = Logger.tag("ChatAI")

        @JvmStatic
        fun logger(): Logger.LogBuilder = logger
    }
}
