package unnamed

import android.content.Context
import android.content.Intent
import android.bluetooth.BluetoothAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.SdkManager

/**
 * What the home screen shares with the rest of the app: the app context, the router that runs
 * system requests for a page, and the storage-permission state.
 */
class CommunicationService private constructor() {

    val router = Router()

    val storage = StorageState()

    /**
     * The application context: not an activity, so starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    val context: Context
        get() = SdkManager.getInstance().application

    /**
     * Runs the system request a route stands for with the page's launcher, so the result comes
     * back to that page's callback. "Home.toQrScan" asks to turn Bluetooth on before scanning.
     */
    class Router {
        private val launchers = LinkedHashMap<String, ActivityResultLauncher<Intent>>()

        fun register(route: String, launcher: ActivityResultLauncher<Intent>) {
            launchers[route] = launcher
            val intent = intentFor(route) ?: return
            launcher.launch(intent)
        }

        /**
         * Forgets the launchers handed in so far; their pages register again when they need one.
         */
        fun refresh() {
            launchers.clear()
        }

        private fun intentFor(route: String): Intent? = when (route) {
            "Home.toQrScan" -> Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            else -> null
        }
    }

    /**
     * storageGranted is false when a task needs storage access it does not have, so the home
     * screen asks for it; true once granted.
     */
    class StorageState {
        val storageGranted = MutableLiveData<Boolean>()
    }

    companion object {
        private val instance = CommunicationService()

        @JvmStatic
        fun getInstance(): CommunicationService = instance
    }
}
