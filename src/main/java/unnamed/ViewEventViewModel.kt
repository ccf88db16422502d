package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the events meant for the screen that owns this view model.
 */
class ViewEventViewModel : ViewModel() {
    val event = MutableLiveData<ViewEvent>()
}
