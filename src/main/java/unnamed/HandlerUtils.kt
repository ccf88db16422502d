package unnamed

import android.os.Handler

/**
 * Delayed posts that replace a pending post of the same runnable or message, so repeated triggers
 * (foreground again, Bluetooth on again) never stack up several runs.
 */
object HandlerUtils {

    fun postDelayed(handler: Handler, runnable: Runnable, delayMillis: Long) {
        handler.removeCallbacks(runnable)
        handler.postDelayed(runnable, delayMillis)
    }

    fun sendMessageDelayed(handler: Handler, what: Int, delayMillis: Long) {
        handler.removeMessages(what)
        handler.sendEmptyMessageDelayed(what, delayMillis)
    }
}
