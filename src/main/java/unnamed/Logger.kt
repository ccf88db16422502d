/*
 * Writes log lines through android.util.Log.println under a tag, appending the stack trace when a
 * throwable is given. Every LogBuilder helper, d included, ends in the one log method.
 */
package unnamed

import android.util.Log

/**
 * The app's logger: `Logger.tag("X").log(priority, message)`, priorities as in android.util.Log.
 */
object Logger {
    private const val DEFAULT_TAG = "HealthAide"

    @JvmStatic
    fun tag(tag: String): LogBuilder = LogBuilder(tag)

    /**
     * Goes through a new builder with DEFAULT_TAG on each call.
     */
    fun log(priority: Int, message: String, t: Throwable? = null) = tag(DEFAULT_TAG).log(priority, message, t)

    class LogBuilder(val tag: String) {
        @JvmOverloads
        fun log(priority: Int, message: String, t: Throwable? = null) {
            // Example: message "x" with an exception becomes "x", a newline, then the trace,
            // written as one entry.
            Log.println(priority, tag, if (t == null) message else message + "\n" + Log.getStackTraceString(t))
        }

        fun logThrowable(priority: Int, message: String, t: Throwable?) = log(priority, message, t)

        fun logException(priority: Int, message: String, t: Throwable?) = log(priority, message, t)

        fun logWithThrowable(priority: Int, message: String, t: Throwable?) = log(priority, message, t)

        fun logMessage(priority: Int, message: String) = log(priority, message)

        fun d(message: String) = log(Log.DEBUG, message)
    }
}
