package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.face.WatchFaceStyleGroup
import com.mivira.sdk.bean.face.WatchInfo

/**
 * The watch faces of one watch (one device record): the faces read from the watch, completed with
 * their market details from the server, the DIY templates and the market groups. The flags tell
 * MiviRaFaceManager how far loading has got. Local status: 1 on the server only, 2 on the watch,
 * 3 the face the watch shows.
 */
class WatchFaceManager(private var record: MiviRaDeviceRecord) {

    val repoData = WatchFaceRepoData()

    private val mutableRepoData = MutableLiveData(repoData)
    val repoDataLiveData: LiveData<WatchFaceRepoData> = mutableRepoData

    /** Tells the pages the watch's free space changed (the number of faces after an insert or delete). */
    val freeSpaceLiveData = MutableLiveData(0)

    /** The faces on the watch as read from it, by uuid. */
    private val watchInfoMap = HashMap<String, WatchInfo>()

    @Volatile
    private var loadedFromWatch = false

    @Volatile
    private var loadingFromWatch = false

    @Volatile
    private var loadedFromServer = false

    fun deviceSn(): String = record.device?.sn ?: ""

    /** The key the server knows this watch's faces by: its serial number. */
    fun getRepoKey(): String = deviceSn()

    fun updateRecord(record: MiviRaDeviceRecord) {
        this.record = record
    }

    fun faces(): WatchFaceRepoData = repoData

    fun isLoadedFromWatch(): Boolean = loadedFromWatch

    fun isLoadingFromWatch(): Boolean = loadingFromWatch

    fun isLoadedFromServer(): Boolean = loadedFromServer

    fun setLoadedFromWatch(loaded: Boolean) {
        loadedFromWatch = loaded
    }

    fun setLoadingFromWatch(loading: Boolean) {
        loadingFromWatch = loading
    }

    fun resetServerLoaded() {
        loadedFromServer = false
    }

    /** A watch that stops syncing (disconnected or removed) has its faces read again next time. */
    fun setSyncEnabled(enabled: Boolean) {
        if (!enabled) {
            loadedFromWatch = false
            loadingFromWatch = false
            loadedFromServer = false
        }
    }

    fun clearFaces() {
        synchronized(repoData) {
            repoData.localList.clear()
            watchInfoMap.clear()
        }
        refresh()
    }

    /**
     * No slot is kept back: the repository page reads the limit before it asks the server for the DIY
     * templates, so a limit hanging on them would change between visits.
     */
    fun reservesFaceSlot(): Boolean = false

    fun getWatchInfoMap(): Map<String, WatchInfo> = synchronized(repoData) { HashMap(watchInfoMap) }

    /** Replaces the local faces with those read from the watch; details from the server are kept. */
    fun setWatchInfoList(list: List<WatchInfo>) {
        synchronized(repoData) {
            val old = repoData.localList.associateBy { it.uuid }
            // A face gone from the watch is on the server only again (the market may show the same object).
            old.values.forEach { it.localStatus = 1 }
            repoData.localList.clear()
            watchInfoMap.clear()
            for (info in list) {
                val face = old[info.uuid ?: ""] ?: WatchFace()
                fillFromWatch(face, info)
                face.localStatus = info.status
                repoData.localList.add(face)
                watchInfoMap[face.uuid] = info
            }
        }
        refresh()
    }

    /** Completes the local faces with the market details the server has for them. */
    fun updateFaceList(serverFaces: List<WatchFace>) {
        synchronized(repoData) {
            for (local in repoData.localList) {
                val server = serverFaces.firstOrNull { it.uuid == local.uuid } ?: continue
                local.type = server.type
                local.displayName = server.displayName
                local.picUrl = server.picUrl
                local.fileUrl = server.fileUrl
                local.fileMd5 = server.fileMd5
                local.resolution = server.resolution
                local.remark = server.remark
            }
            loadedFromServer = true
        }
        refresh()
    }

    /** A face inserted into the watch. */
    fun addFace(info: WatchInfo, watchFace: WatchFace) {
        synchronized(repoData) {
            val path = info.watchFile?.path
            repoData.localList.removeAll { it.uuid == watchFace.uuid || (path != null && path.equals(it.watchFile?.path, true)) }
            fillFromWatch(watchFace, info)
            watchFace.localStatus = 2
            repoData.localList.add(watchFace)
            watchInfoMap[watchFace.uuid] = info
        }
        freeSpaceLiveData.postValue(repoData.localList.size)
        refresh()
    }

    /** A face deleted from the watch. */
    fun removeFace(info: WatchInfo, watchFace: WatchFace) {
        synchronized(repoData) {
            val path = info.watchFile?.path ?: watchFace.watchFile?.path
            val gone = repoData.localList.filter { it.uuid == watchFace.uuid || (path != null && path.equals(it.watchFile?.path, true)) }
            repoData.localList.removeAll(gone)
            // On the server only again: the market shows it to install (it may be the market's own object).
            gone.forEach { it.localStatus = 1 }
            watchInfoMap.remove(watchFace.uuid)
        }
        freeSpaceLiveData.postValue(repoData.localList.size)
        refresh()
    }

    /** Marks the face the watch shows now. */
    fun selectFace(watchFace: WatchFace) {
        val path = watchFace.watchFile?.path
        synchronized(repoData) {
            for (face in repoData.localList) {
                val selected = path != null && path.equals(face.watchFile?.path, true)
                if (selected) {
                    face.localStatus = 3
                } else if (face.localStatus == 3) {
                    face.localStatus = 2
                }
            }
        }
        refresh()
    }

    fun findByUuid(uuid: String?): WatchFace? = synchronized(repoData) {
        repoData.localList.firstOrNull { it.uuid == uuid }
            ?: repoData.serverGroupList.flatMap { it.watchFaces ?: emptyList() }.firstOrNull { it.uuid == uuid }
            ?: repoData.diyList.firstOrNull { it.uuid == uuid }
    }

    fun setDiyList(list: List<WatchFace>) {
        repoData.diyList = list
        refresh()
    }

    fun setStyleGroups(groups: List<WatchFaceStyleGroup>) {
        repoData.serverGroupList = groups
        refresh()
    }

    /** Tells the observers the data changed. */
    fun refresh() {
        mutableRepoData.postValue(repoData)
    }

    private fun fillFromWatch(face: WatchFace, info: WatchInfo) {
        val name = info.name ?: info.watchFile?.name
        if (face.uuid.isEmpty()) face.uuid = info.uuid
        if (face.name.isEmpty()) face.name = name
        face.watchFile = WatchFaceFile(name, info.watchFile?.path ?: "")
        face.customBgPathOnWatch = info.customBgFatPath
        face.fileSize = info.size / 1024 // KB, as the server gives it
    }

    override fun toString(): String = "WatchFaceManager(${deviceSn()}, $repoData)"
}
