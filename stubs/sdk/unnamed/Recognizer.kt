/*
 * Stand-in for the speech-recognition SDK that the app's recognizer wraps (a third-party service
 * that can't be had here). It records the phone's microphone itself, as the SDK does, and
 * "recognises" 16-bit mono PCM at 16 kHz with no language model: speech is told from silence by
 * the loudness of 20 ms frames, and what was heard is given back as its length in seconds.
 * Silence gives an empty text.
 */
package unnamed

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale
import kotlin.math.sqrt

class Recognizer(context: Context, private val listener: Listener) {

    /** Called on the main thread. */
    interface Listener {
        fun onResult(dialogId: Int, text: String)

        fun onError(dialogId: Int, e: StartError)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var session: Thread? = null

    @Volatile
    private var released = false

    val isInitialized: Boolean = true

    /** A microphone session is running. */
    fun isReady(): Boolean = session != null

    /** Starts recording the phone's microphone for the dialogue. */
    @Synchronized
    fun startRecognize(dialogId: Int) {
        if (released || session != null) return
        session = Thread({ record(dialogId) }, "Recognizer-$dialogId").also { it.start() }
    }

    /** Stops the recording; the result follows. */
    @Synchronized
    fun stopRecognize(dialogId: Int) {
        session = null
    }

    /** Recognises a recorded PCM file. */
    fun recognizePcm(dialogId: Int, pcmFile: File) {
        Thread({
            val pcm = runCatching { pcmFile.readBytes() }.getOrNull()
            if (pcm == null) post { listener.onError(dialogId, StartError(2, "cannot read $pcmFile")) }
            else deliver(dialogId, pcm)
        }, "Recognizer-file-$dialogId").start()
    }

    fun release() {
        released = true
        session = null
    }

    private fun record(dialogId: Int) {
        val me = Thread.currentThread()
        val out = ByteArrayOutputStream()
        val size = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200)
        val audio = try {
            AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
                .also { it.startRecording() }
        } catch (e: Exception) {
            session = null
            post { listener.onError(dialogId, StartError(3, "microphone: ${e.message}")) }
            return
        }
        val buffer = ByteArray(size)
        while (session === me && out.size() < MAX_BYTES) {
            val n = audio.read(buffer, 0, buffer.size)
            if (n < 0) break
            out.write(buffer, 0, n)
        }
        audio.stop()
        audio.release()
        if (session === me) session = null
        if (!released) deliver(dialogId, out.toByteArray())
    }

    private fun deliver(dialogId: Int, pcm: ByteArray) {
        val text = recognize(pcm)
        post { if (!released) listener.onResult(dialogId, text) }
    }

    private fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val FRAME_BYTES = SAMPLE_RATE / 50 * 2
        private const val MAX_BYTES = SAMPLE_RATE * 2 * 60
        private const val SPEECH_RMS = 500.0

        /** The length of the speech heard, or "" when all frames are quiet. */
        fun recognize(pcm: ByteArray): String {
            var voiced = 0
            var offset = 0
            while (offset + 1 < pcm.size) {
                val end = minOf(pcm.size, offset + FRAME_BYTES)
                var sum = 0.0
                var count = 0
                var i = offset
                while (i + 1 < end) {
                    val sample = (pcm[i].toInt() and 0xFF) or (pcm[i + 1].toInt() shl 8)
                    sum += sample.toDouble() * sample
                    count++
                    i += 2
                }
                if (count > 0 && sqrt(sum / count) >= SPEECH_RMS) voiced++
                offset = end
            }
            if (voiced == 0) return ""
            return String.format(Locale.ROOT, "(%.1f s of speech)", voiced * 0.02)
        }
    }
}
