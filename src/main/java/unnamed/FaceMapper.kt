package unnamed

import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile

object FaceMapper {

    /**
     * A face of the server as an item of the watch's lists: a face the watch holds takes its local
     * status and file from there, any other is on the server only (status 1).
     */
    fun toItem(repo: WatchFaceManager, origin: WatchFace): WatchFace {
        val local = repo.repoData.localList.firstOrNull { it.uuid == origin.uuid }
        if (local != null) {
            origin.localStatus = local.localStatus
            origin.watchFile = local.watchFile
            origin.customBgPathOnWatch = local.customBgPathOnWatch
        } else {
            origin.localStatus = 1
            origin.watchFile = WatchFaceFile(origin.name, "")
        }
        return origin
    }
}
