/*
 * Stand-in for the speech-synthesis SDK that the app's sentence speaker wraps (a third-party
 * service that can't be had here). It keeps the sentences in order and reports each one's
 * preparation, start and completion on the main thread; there is no synthesis engine, so the
 * sound of a sentence is only the text the app hands to the watch when it is prepared.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque

class SentenceSpeaker(context: Context, private val listener: Listener) {

    /** Called on the main thread. */
    interface Listener {
        fun onPrepare(sentenceInfo: SentenceInfo)

        fun onStart(sentenceInfo: SentenceInfo)

        fun onComplete(sentenceInfo: SentenceInfo)

        fun onError(sentenceInfo: SentenceInfo, e: Exception)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<SentenceInfo>()
    private var speaking = false
    private var released = false

    val isInitialized: Boolean = true

    /** Queues sentence [index] of the dialogue. May be called from any thread. */
    fun speak(dialogId: Int, index: Int, sentence: String) {
        val info = SentenceInfo(dialogId, index, sentence)
        mainHandler.post {
            if (released) return@post
            queue.add(info)
            if (!speaking) next()
        }
    }

    private fun next() {
        val info = queue.poll()
        speaking = info != null
        if (info == null) return
        listener.onPrepare(info)
        listener.onStart(info)
        mainHandler.post {
            listener.onComplete(info)
            next()
        }
    }

    /** Drops the sentences not yet spoken. */
    fun stop() {
        mainHandler.post { queue.clear() }
    }

    fun release() {
        mainHandler.post {
            released = true
            queue.clear()
        }
    }
}
