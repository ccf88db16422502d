/*
 * Keeps one WatchFaceManager per device record and runs watch-face listing, download, install,
 * delete and switch for each one. Requests go out through a single WatchFaceHub. Results come back
 * through the one callback registered in init, which updates the matching repo, calls
 * refreshFaceList and passes events on to the registered FaceUpdateListeners. refreshFaceList is
 * the centre of loading: depending on the repo's flags it stops, waits, resolves local face files
 * or reads the list from the watch, and several callbacks loop back into it. Downloads go through
 * FaceQueryRepository, report a statistic on success, then install.
 */
package unnamed

import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.stat.WatchFaceDownloaded
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object MiviRaFaceManager {
    /**
     * One hub is shared by all devices, and its callback is set once in init.
     */
    private val callbackHub = WatchFaceHub()

    /**
     * Keys are device records, so lookups depend on how MiviRaDeviceRecord defines equality and
     * hashing.
     */
    private val repoMap = ConcurrentHashMap<MiviRaDeviceRecord, WatchFaceManager>()
    /**
     * A main-thread scope, used only to upload the download statistic.
     */
    private val coroutineScope = MainScope()

    /**
     * Resets each repo's watch and server flags and empties its faces, so the next refreshFaceList
     * reads from the watch again. An exception partway through leaves the remaining repos as they
     * were.
     */
    fun clearAllRepos() {
        ApiClient.logger.log(3, "清除所有的分组表盘数据")
        try {
            for (repo in repoMap.values) {
                repo.setLoadedFromWatch(false)
                repo.clearFaces()
                repo.resetServerLoaded()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun notifyFaceUpdate(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val repo = getOrCreateRepo(record)
        callbackHub.updateWatchFace(record, repo, watchFace)
    }

    /**
     * A positive limit cached on the device wins. Otherwise the limit is 7 if the repo reserves a
     * slot, else 8. For example, faceLimitNum 0 with a reserved slot gives 7, and an unknown sn or
     * a null device gives 8.
     */
    fun getFaceLimit(sn: String): Int {
        return MiviRaDeviceCache.findRecordBySn(sn)?.let { record ->
            record.device?.let { device ->
                val faceLimitNum = device.faceLimitNum
                if (faceLimitNum > 0) {
                    // This returns from getFaceLimit itself, skipping the fallback below.
                    return faceLimitNum
                }
                if (getOrCreateRepo(record).reservesFaceSlot()) 7 else 8
            }
        } ?: 8
    }

    /**
     * If two threads race, putIfAbsent keeps the manager inserted first and the other new instance
     * is dropped, so callers share one repo per record.
     */
    fun getOrCreateRepo(record: MiviRaDeviceRecord): WatchFaceManager {
        var manager = getRepo(record)
        if (manager == null) {
            manager = WatchFaceManager(record)
            val existing = repoMap.putIfAbsent(record, manager)
            manager = existing ?: manager
        }
        return manager
    }

    fun getRepo(record: MiviRaDeviceRecord): WatchFaceManager? {
        return repoMap[record]
    }

    /**
     * Downloads a face that has a file URL into the app's watch directory. A null or empty URL is
     * only logged, and a null or empty directory returns silently.
     */
    fun enableCurrentWatch(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val url = watchFace.fileUrl
        if (url != null && !url.isEmpty()) {
            val name = watchFace.name
            val output = FileDirHelper.getDirPath(
                "MiviRaFaceManager.enableCurrentWatch",
                SdkManager.getInstance().application,
                "watch"
            )
            if (output != null && !output.isEmpty()) {
                val outputPath = output.plus("/$name")
                // The file is built only to log whether it already exists; the download runs
                // either way.
                val file = File(outputPath)
                logger.log(3, "output = $outputPath, exists ? ${file.exists()}")
                // name must be non-null at this point, or !! throws.
                downloadWatchFace(record, watchFace, url, output, name!!)
                return
            }
            return
        }
        logger.log(3, "enableCurrentWatch fileUrl is null, watchFace = $watchFace")
    }

    /**
     * A null record is logged and ignored. The stored record is replaced only when its sn matches
     * the repo's sn. forceRefresh clears the server-loaded flag so that refreshFaceList does not
     * return early.
     */
    fun queryWatchFaces(record: MiviRaDeviceRecord?, forceRefresh: Boolean) {
        if (record == null) {
            logger.log(3, "要查询表盘的设备为空")
            return
        }
        val str = record.device.sn ?: ""
        logger.log(3, "获取表盘 : $str")
        val repo = getOrCreateRepo(record)
        if (str.contentEquals(repo.deviceSn())) {
            repo.updateRecord(record)
        }
        if (forceRefresh) {
            repo.resetServerLoaded()
        }
        refreshFaceList(record, repo)
    }

    fun selectWatchFaceOnDevice(mac: String, fatFilePath: String) {
        logger.log(3, "手表端选择表盘 : $mac : $fatFilePath")
        var foundRecord: MiviRaDeviceRecord? = null
        // Iterates a copy of the keys so that concurrent map changes do not affect the scan. The
        // first record whose mac matches exactly, case included, is used.
        val iterator = ArrayList(repoMap.keys).iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (mac.contentEquals(record.device.mac)) {
                foundRecord = record
                break
            }
        }
        val currentRecord = foundRecord ?: return
        val repo = getOrCreateRepo(currentRecord)
        val faceList = repo.faces().getLocalList()
        if (faceList.isEmpty()) {
            return
        }
        var foundFace: WatchFace? = null
        // Face file paths are compared ignoring case, and the first match wins.
        for (face in faceList) {
            val path = face.watchFile?.path
            var matched = false
            if (path != null) {
                matched = fatFilePath.equals(path, true)
            }
            if (matched) {
                foundFace = face
                break
            }
        }
        val selectedFace = foundFace ?: return
        // Faces whose local status is 3 are left unselected and the list is not refreshed.
        if (selectedFace.getLocalStatus() == 3) {
            return
        }
        logger.log(3, "手表缓存数据更新选中的表盘 : $mac : $selectedFace")
        repo.selectFace(selectedFace)
        refreshFaceList(currentRecord, repo)
    }

    /**
     * Does nothing once the server list is loaded, and only logs while a watch read is in
     * progress. After a watch load it resolves the local face files. Otherwise it asks the hub to
     * read the list from the watch, whose result comes back through onGetWatchFaceList and calls
     * this method again.
     */
    fun refreshFaceList(record: MiviRaDeviceRecord, repo: WatchFaceManager) {
        val fromWatch = repo.isLoadedFromWatch()
        val fromServer = repo.isLoadedFromServer()
        val loading = repo.isLoadingFromWatch()
        logger.log(3, "loadedFromWatch ? $fromWatch, loadedFromServer ? $fromServer, loadingFromWatch ? $loading")
        val faces = repo.faces()
        val localList = faces.getLocalList()
        if (fromServer) {
            return
        }
        if (loading) {
            logger.log(3, "正在读取表盘, 忽略重复读取")
        } else if (fromWatch) {
            processLocalFaces(record, repo, localList)
        } else {
            callbackHub.loadWatchFaces(record, repo)
        }
    }

    /**
     * When the file request finishes, the callback re-enters refreshFaceList with the returned
     * manager; a null record ends the chain.
     */
    fun processLocalFaces(record: MiviRaDeviceRecord, repo: WatchFaceManager, localFaces: List<WatchFace>) {
        FaceQueryRepository.requestFaceFiles(record, repo, localFaces, object : FaceQueryRepository.FaceListCallback {
            override fun onFaceListReady(record: MiviRaDeviceRecord?, watchFaceManager: WatchFaceManager) {
                refreshFaceList(record ?: return, watchFaceManager)
            }
        })
    }

    fun addListener(listener: FaceUpdateListener) {
        listeners.add(listener)
    }

    /**
     * A missing model or uuid is sent as an empty string. Any Exception is caught and logged
     * inside the coroutine, and the handler receives any other throwable that escapes it.
     */
    fun reportDownloadedFace(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val api = ApiClient.createStatApi()
        val device = record.device
        val str = device?.deviceModel ?: ""
        val uuid = watchFace.uuid
        val body = WatchFaceDownloaded(str, uuid ?: "")
        val handler = StatExceptionHandler("下载表盘后上报")
        coroutineScope.launch(handler) {
            try {
                val response = api.uploadWatchFaceStat(body)
                logger.log(3, "下载表盘后上报 done : $response")
            } catch (e: Exception) {
                logger.logThrowable(6, "下载表盘后上报 exception", e)
            }
        }
    }

    fun switchWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val repo = getOrCreateRepo(record)
        callbackHub.switchWatchFace(record, repo, watchFace)
    }

    fun downloadWatchFace(
        record: MiviRaDeviceRecord,
        watchFace: WatchFace,
        url: String,
        dir: String,
        fileName: String
    ) {
        // On success the statistic is reported first and the file is then installed through the
        // hub. On failure each listener gets a Failed state wrapping the device code directly,
        // without going through the hub.
        FaceQueryRepository.downloadWatchFace(record, watchFace, url, dir, fileName, object : FaceQueryRepository.DownloadCallback {
            override fun onDownloaded(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String) {
                reportDownloadedFace(record, watchFace)
                callbackHub.installDownloadedWatchFace(record, watchFace, path)
            }

            override fun onDownloadFailed(record: MiviRaDeviceRecord, watchFace: WatchFace, code: Int) {
                for (listener in listeners) {
                    val exception = InstallError.DeviceCode(code)
                    listener.onInsertWatchFace(record, watchFace, TaskState.Failed(exception))
                }
            }
        })
    }

    fun deleteWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace) {
        val repo = getOrCreateRepo(record)
        callbackHub.deleteWatchFace(record, repo, watchFace)
    }

    /**
     * Installs a file already on disk without downloading it or reporting a statistic.
     */
    fun notifyFaceDownloaded(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String) {
        callbackHub.installWatchFace(record, watchFace, path)
    }

    fun removeListener(listener: FaceUpdateListener) {
        listeners.remove(listener)
    }

    /**
     * A copy-on-write list, so the dispatch loops go over a snapshot even if listeners are added
     * or removed during dispatch.
     */
    private val listeners = CopyOnWriteArrayList<FaceUpdateListener>()

    /**
     * Logs uncaught coroutine failures with the given message prefix.
     */
    private class StatExceptionHandler(
        private val message: String
    ) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.log(6, "$message exHandler : $exception")
        }
    }

    val logger = Logger.tag("WatchFace")

    /**
     * Placed after listeners and logger so that both exist before the hub callback can fire.
     */
    init {
        callbackHub.setCallback(object : WatchFaceHubCallback {
            override fun onWatchFaceUpdate(
                record: MiviRaDeviceRecord,
                info: WatchInfo?,
                watchFace: WatchFace,
                state: TaskState
            ) {
                for (listener in listeners) {
                    listener.onWatchFaceUpdate(record, info, watchFace, state)
                }
            }

            override fun onGetWatchFaceList(
                record: MiviRaDeviceRecord,
                watchInfoList: ArrayList<WatchInfo>,
                success: Boolean
            ) {
                // The received list is stored whether or not the read succeeded.
                val repo = getOrCreateRepo(record)
                val sn = record.device.sn
                logger.log(3, "$sn : onGetWatchFaceList : $success :$watchInfoList")
                repo.setWatchInfoList(watchInfoList)
                if (success) {
                    refreshFaceList(record, repo)
                } else {
                    // There is no retry when no latest record is cached.
                    val current = MiviRaDeviceCache.latestRecord ?: return
                    // The watch is connected but reading failed, so try again later
                    if (current.device.sn.equals(record.device.sn, true)
                        && BluetoothManager.getInstance().isWatchSystemOk()
                    ) {
                        logger.log(3, "$sn : 设备已连接但读取表盘失败, 延迟重试")
                        val runner = DelayedTaskRunner.getInstance()
                        // Posts one retry task after 5000 ms, passing it the runner as well.
                        runner.postDelayed(RetryWatchFaceListTask(record, runner), 5000)
                    }
                }
            }

            override fun onInsertWatchFace(
                record: MiviRaDeviceRecord,
                info: WatchInfo?,
                watchFace: WatchFace,
                state: TaskState
            ) {
                val sn = record.device.sn
                val faceName = "${watchFace.name}-${watchFace.displayName}"
                val builder = StringBuilder()
                builder.append("$sn : FaceManager插入表盘 : $faceName")
                // For example, progress 40 is logged and 45 is not; states that are not Progress
                // are always logged.
                val isProgress = state is TaskState.Progress
                if (isProgress) {
                    builder.append(" : " + (state as TaskState.Progress).progress)
                }
                if (TaskState.isFinished(state)) {
                    builder.append(" : watchInfo=$info")
                }
                val message = builder.toString()
                // Progress is only logged at every tenth step
                if (!isProgress || (state as TaskState.Progress).progress.toInt() % 10 == 0) {
                    logger.log(3, message)
                }
                // Only finished states that carry watch info update the repo; the listener loop
                // below runs for every state.
                if (TaskState.isFinished(state)) {
                    val repo = getOrCreateRepo(record)
                    if (info != null) {
                        watchFace.setCustomBgPathOnWatch(info.customBgFatPath)
                        repo.addFace(info, watchFace)
                        refreshFaceList(record, repo)
                        // A photo face takes its background once the face is on the watch.
                        if (!watchFace.customBgPathOnPhone.isNullOrEmpty()) notifyFaceUpdate(record, watchFace)
                    }
                }
                for (listener in listeners) {
                    listener.onInsertWatchFace(record, watchFace, state)
                }
            }

            override fun onDeleteWatchFace(
                record: MiviRaDeviceRecord,
                info: WatchInfo?,
                watchFace: WatchFace,
                state: TaskState
            ) {
                val sn = record.device.sn
                val faceName = "${watchFace.name}-${watchFace.displayName}"
                val builder = StringBuilder()
                builder.append("$sn : FaceManager删除表盘 : $faceName")
                if (state is TaskState.Progress) {
                    builder.append(" : " + state.progress)
                }
                val message = builder.toString()
                logger.log(3, message)
                if (TaskState.isFinished(state)) {
                    // A face is removed only on Finished with success and non-null info; failed
                    // or other finished states leave the list unchanged.
                    val deleted = state is TaskState.Finished && state.success
                    val repo = getOrCreateRepo(record)
                    if (deleted && info != null) {
                        logger.log(3, "更新列表")
                        repo.removeFace(info, watchFace)
                        refreshFaceList(record, repo)
                    }
                }
                // Listeners get every delete state, including progress and failures.
                for (listener in listeners) {
                    listener.onDeleteWatchFace(record, watchFace, state)
                }
            }

            // A failed switch is only logged, and listeners are not notified of switches here.
            override fun onSwitchWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, success: Boolean) {
                val repo = getOrCreateRepo(record)
                val sn = record.device.sn
                val faceName = "${watchFace.name}-${watchFace.displayName}"
                logger.log(3, "$sn : FaceManager插入切换表盘 : $faceName : $success")
                if (success) {
                    repo.selectFace(watchFace)
                    refreshFaceList(record, repo)
                }
            }
        })
    }
}
