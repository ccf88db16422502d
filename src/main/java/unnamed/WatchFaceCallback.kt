package unnamed

import com.mivira.sdk.bean.face.WatchFace

/**
 * The installed faces' edit actions on the face repository page: the action on a face (by uuid),
 * the top-bar button following edit mode, and the delete of a face.
 */
interface WatchFaceCallback {
    fun onInstallClicked(uuid: String)

    fun updateInstallButton(success: Boolean, stateText: String?)

    fun install(watchFace: WatchFace)

    fun showEmptyTip()
}
