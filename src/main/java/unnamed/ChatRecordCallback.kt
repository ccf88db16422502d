package unnamed

import java.io.File

/**
 * The voice of a dialogue on its way to speech recognition.
 */
interface ChatRecordCallback {
    fun onRecordStart(chatDialogue: ChatDialogue)

    fun onRecordFailure(chatDialogue: ChatDialogue, e: Exception?)

    /** The voice is in [pcmFile] (16-bit PCM). */
    fun onRecordFinish(chatDialogue: ChatDialogue, pcmFile: File)
}
