/*
 * Callbacks that carry the outcome of face operations on one watch, each naming its device record.
 * List reads and switches report a plain success flag, while update, insert and delete report a
 * TaskState.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo

/**
 * What WatchFaceHub reports of the watch's face operations.
 */
interface WatchFaceHubCallback {
    /**
     * The WatchInfo may be null here, as in insert and delete; the WatchFace is never null.
     */
    fun onWatchFaceUpdate(record: MiviRaDeviceRecord, info: WatchInfo?, watchFace: WatchFace, state: TaskState)

    fun onGetWatchFaceList(record: MiviRaDeviceRecord, watchInfoList: ArrayList<WatchInfo>, success: Boolean)

    fun onInsertWatchFace(record: MiviRaDeviceRecord, info: WatchInfo?, watchFace: WatchFace, state: TaskState)

    fun onDeleteWatchFace(record: MiviRaDeviceRecord, info: WatchInfo?, watchFace: WatchFace, state: TaskState)

    fun onSwitchWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, success: Boolean)
}
