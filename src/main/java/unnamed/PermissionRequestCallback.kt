package unnamed

import android.util.Log
import com.permissionx.guolindev.callback.RequestCallback

/**
 * A PermissionX result that logs the outcome under the request's name and continues only when
 * every permission was granted.
 */
abstract class PermissionRequestCallback(private val name: String) : RequestCallback {

    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        Logger.tag("Permission").log(Log.DEBUG, "$name requestCallback : $allGranted : $grantedList : $deniedList")
        if (allGranted) {
            onAllGranted()
        }
    }

    abstract fun onAllGranted()
}
