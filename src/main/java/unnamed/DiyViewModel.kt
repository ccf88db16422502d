package unnamed

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.face.WatchFace
import java.io.File

/**
 * The photo-face page: the chosen template face, the picture chosen for its background and what
 * the action button does (actionState: 0 none, 1 choose a photo, 2 show the photo face the watch
 * already has, 4 send the face with the new photo).
 */
class DiyViewModel : ViewModel() {
    val selectedFace = MutableLiveData<WatchFace?>()
    val backgroundPath = MutableLiveData<String?>()

    /** "W*H" of the face, the background picture, the face picture drawn over it. */
    val previewPair = MutableLiveData<Triple<String, String, String>?>()
    val actionState = MutableLiveData(0)
    val clearButtonVisibility = MutableLiveData(View.GONE)

    /** Chooses a template; its saved photo (if any) comes back as the background. */
    fun selectFace(face: WatchFace?) {
        selectedFace.value = face
        val saved = face?.let {
            val sn = SdkManager.getInstance().watchDataViewModel.selectedRecord?.device?.sn
            CustomFaceStore.getInstance().getDao().find(sn, it.uuid)?.customBgPath
        }
        update(face, saved?.takeIf { File(it).isFile })
    }

    /** The picture (a file path, "" for none) becomes the face's background. */
    fun applyBackground(face: WatchFace, path: String) {
        update(face, path)
    }

    /** The face with its background was handed to the watch. */
    fun applyFace(face: WatchFace) {
        update(face, face.customBgPathOnPhone)
    }

    /** A new file for a photo of the watch with this sn. */
    fun createOutputFile(sn: String): File {
        val dir = FileDirHelper.getDirPath("DiyViewModel", AppContainer.instance.context, "diy")
        return File(dir, "${sn}_${System.currentTimeMillis()}.jpg")
    }

    private fun update(face: WatchFace?, path: String?) {
        val background = path?.takeIf { it.isNotEmpty() }
        backgroundPath.value = background
        clearButtonVisibility.value = if (background == null) View.GONE else View.VISIBLE
        val config = CropConfig.from(face)
        previewPair.value = if (face == null || background == null) null
        else Triple("${config.width}*${config.height}", background, face.picUrl ?: "")
        actionState.value = when {
            face == null -> 0
            background != null && background != face.customBgPathOnPhone -> 4
            face.localStatus >= 2 && !face.customBgPathOnWatch.isNullOrEmpty() -> 2
            background != null -> 4
            else -> 1
        }
    }
}
