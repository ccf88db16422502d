package unnamed

import android.content.Context

/**
 * The texts the AI chat shows and speaks in place of an answer.
 */
interface ChatMessages {
    fun getNoSpeechMessage(context: Context): String

    fun getQuotaExceededMessage(context: Context): String

    fun getNoAnswerMessage(context: Context): String

    fun getCancelledMessage(context: Context): String

    fun getEmptyHint(context: Context): String

    fun getEmptyText(context: Context): String
}
