package unnamed

import android.util.Log
import com.jieli.healthaide.R

/**
 * Tells the user that the watch's Bluetooth link dropped, with a toast.
 */
class DisconnectNotifier private constructor() {

    fun onDisconnected() {
        Logger.tag("Connection").log(Log.INFO, "手表已断开")
        ToastUtil.show(AppContextHolder.appContext, R.string.watch_disconnected_tip)
    }

    companion object {
        @JvmStatic
        val instance = DisconnectNotifier()
    }
}
