package unnamed

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The phone's location as the sport map follows it: the last known fix when asked
 * (LocationHelper), then each fix of the running workout. Set on the main thread.
 */
object LocationHolder {
    private val logger = Logger.tag("LocationHolder")
    private val locationLiveData = MutableLiveData<LocationState>()

    fun getLogger(): Logger.LogBuilder = logger

    fun getLocationLiveData(): LiveData<LocationState> = locationLiveData

    fun requestLocation() {
        LocationHelper.requestLocation { locationLiveData.value = it }
    }

    fun onLocation(location: Location) {
        locationLiveData.value = LocationState.Success(location)
    }
}
