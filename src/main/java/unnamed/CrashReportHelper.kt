package unnamed

import android.content.Context
import android.util.Log

/**
 * Crash reporting. The crash-report service is not part of this build: crashes are written to the
 * log (with the app id) before the default handler runs.
 */
object CrashReportHelper {
    private var installed = false

    fun init(context: Context, appId: String, debug: Boolean) {
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            Logger.tag("Crash").log(Log.ERROR, "crash in ${thread.name} (app $appId, debug $debug)", error)
            previous?.uncaughtException(thread, error)
        }
    }
}
