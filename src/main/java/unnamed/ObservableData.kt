package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * LiveData a view model fills from any thread.
 */
class ObservableData<T> : MutableLiveData<T>() {
    fun update(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
