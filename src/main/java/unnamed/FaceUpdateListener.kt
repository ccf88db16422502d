package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo

/**
 * Listener of MiviRaFaceManager: the states of the face operations on a watch.
 */
interface FaceUpdateListener {
    /** A face's custom background was updated; info is the face as the watch now has it. */
    fun onWatchFaceUpdate(record: MiviRaDeviceRecord, info: WatchInfo?, watchFace: WatchFace, state: TaskState)

    fun onInsertWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, state: TaskState)

    fun onDeleteWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, state: TaskState)
}
