package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * 定位: the phone's last known location from the platform's location service, the newest fix
 * of the enabled providers.
 */
object LocationHelper {
    val logger = Logger.tag("LocationHelper")

    fun interface Callback {
        fun onLocationState(state: LocationState)
    }

    /**
     * Answers at once on the calling thread: Denied without a location permission, Unavailable
     * when no provider is on, Failed when no provider has a fix yet.
     */
    fun requestLocation(callback: Callback) {
        val context = AppContextHolder.appContext
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val providers = manager?.getProviders(true).orEmpty()
        val state = when {
            !granted -> LocationState.Denied
            manager == null || providers.isEmpty() -> LocationState.Unavailable
            else -> {
                val location: Location? = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
                if (location == null) LocationState.Failed else LocationState.Success(location)
            }
        }
        logger.log(3, "requestLocation : $state")
        callback.onLocationState(state)
    }
}
