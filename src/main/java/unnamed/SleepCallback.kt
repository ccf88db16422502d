package unnamed

import android.util.Log
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

/**
 * Sleep data of the watch. The watch's sleep records come in with the data sync (small files of
 * type 5, SleepDataParser); this callback only notes that the watch's system is up for it.
 */
class SleepCallback : OnWatchCallback() {

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        Logger.tag("Sleep").log(Log.DEBUG, "SleepCallback.onWatchSystemInit : $status")
    }
}
