package unnamed

import android.util.Log
import com.permissionx.guolindev.callback.RequestCallback

/**
 * A permission request's result, logged under the caller's tag; onGranted runs only when every
 * permission was granted.
 */
abstract class PermissionCallback(private val tag: String) : RequestCallback {

    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        Logger.tag("Permission").log(Log.DEBUG, "$tag requestCallback : $allGranted : $grantedList : $deniedList")
        if (allGranted) {
            onGranted()
        }
    }

    abstract fun onGranted()
}
