package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Keeps the watch's weather fresh: after each weather sync the next one is scheduled. Only one
 * sync waits at a time; scheduling again replaces it.
 */
object WatchFaceModuleHourlyWeatherImpl {

    private val handler = Handler(Looper.getMainLooper())

    private val syncRunnable = Runnable {
        WeatherSyncTask {
            MiviRaWatchManager.sdkEventListener?.onWeatherSyncDone()
        }.start()
    }

    /** Runs the weather sync after [delay] milliseconds. */
    fun scheduleNextSync(delay: Int) {
        handler.removeCallbacks(syncRunnable)
        handler.postDelayed(syncRunnable, delay.toLong())
    }
}
