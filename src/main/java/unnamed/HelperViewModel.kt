package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.face.WatchFace

/**
 * The face repository page's pending install result: a face with the file it comes from, which
 * asks the page to choose a face to replace.
 */
class HelperViewModel : ViewModel() {
    val installResult = MutableLiveData<Pair<WatchFace, String>?>()

    /** A null face clears the result. */
    fun setInstallResult(face: WatchFace?, path: String?) {
        installResult.value = face?.let { Pair(it, path ?: "") }
    }
}
