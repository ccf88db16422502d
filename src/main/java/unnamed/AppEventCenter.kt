package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * App-wide events the pages observe. refreshEvent carries the end of a data refresh the user
 * pulled for: true when it succeeded.
 */
class AppEventCenter private constructor() {

    val refreshEvent = MutableLiveData<Boolean>()

    companion object {
        private val instance = AppEventCenter()

        @JvmStatic
        fun getInstance(): AppEventCenter = instance
    }
}
