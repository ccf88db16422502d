package unnamed

import android.location.Location

/**
 * Told each location fix of a running workout.
 */
fun interface LocationUpdateListener {
    fun onLocationChanged(location: Location?)
}

typealias SportLocationListener = LocationUpdateListener
