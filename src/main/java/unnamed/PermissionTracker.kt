package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData

/**
 * Records which permission requests the user granted in this process, so screens can react once
 * a request went through (e.g. the device page reconnecting after Bluetooth access was granted).
 */
object PermissionTracker {

    /**
     * The kinds granted so far ("permissions", "storage", "scan"); clear() empties it.
     */
    val granted = MutableLiveData<Set<String>>(emptySet())

    private fun track(kind: String) {
        Logger.tag("Permission").log(Log.DEBUG, "granted : $kind")
        granted.value = (granted.value ?: emptySet()) + kind
    }

    fun onGranted() = track("permissions")

    fun onPermissionGranted() = onGranted()

    fun markGranted() = onGranted()

    fun trackStorageGranted() = track("storage")

    fun trackScanGranted() = track("scan")

    fun clear() {
        granted.value = emptySet()
    }
}
