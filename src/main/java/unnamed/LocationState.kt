package unnamed

import android.location.Location

/**
 * Where a location request ended: no location service, no permission, no fix, or the fix.
 */
sealed class LocationState {
    data object Unavailable : LocationState()

    data object Denied : LocationState()

    data object Failed : LocationState()

    data class Success(val location: Location) : LocationState()
}
