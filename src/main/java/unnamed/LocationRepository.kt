package unnamed

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The phone's location for the pages that use it, as LocationHelper last found it.
 */
object LocationRepository {
    private val locationState = MutableLiveData<LocationState>()

    /**
     * Asks LocationHelper again, so on the main thread the value is the newest fix at once; from
     * another thread it arrives posted.
     */
    fun getLocationState(): LiveData<LocationState> {
        LocationHelper.requestLocation { state ->
            if (Looper.myLooper() == Looper.getMainLooper()) {
                locationState.value = state
            } else {
                locationState.postValue(state)
            }
        }
        return locationState
    }
}
