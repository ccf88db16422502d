/*
 * Runs watch-face operations on the connected watch and reports each one to the callback set
 * through setCallback. Each public operation first checks that the record's MAC is the connected
 * device's, and reports failure at once if it is not. Once past those checks, install, delete and
 * background update report TaskState steps, starting with Progress(0) and ending in Finished or
 * Failed. currentFaces is filled by the watch's reports and by successful switches, and both the
 * list read and the per-file read use it to mark the shown face. After an insert or a background
 * update, the file is read again from a fresh listing, so the callback gets a current WatchInfo.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The watch's side of the faces: reads the face files of the watch, inserts, deletes and shows a
 * face, and updates a face's custom background, through the app's watch operation object. Every
 * result goes to the one callback (MiviRaFaceManager). A face can only be handled on the record's
 * watch while it is connected.
 */
class WatchFaceHub {
    /**
     * Null until setCallback is called; any result reported before that is dropped.
     */
    private var callback: WatchFaceHubCallback? = null

    /**
     * Looked up on each use rather than held.
     */
    private val watchOp: BluetoothManager
        get() = BluetoothManager.getInstance()

    /** The face each watch shows (its file path), by mac, as the watch last reported it. */
    private val currentFaces = ConcurrentHashMap<String, String>()

    /**
     * Registered once per hub. When the watch reports the face it shows, the map is updated and
     * the face manager is told, so both follow the face the watch reports.
     */
    init {
        watchOp.registerOnWatchCallback(object : OnWatchCallback() {
            override fun onCurrentWatchInfo(device: BluetoothDevice?, fatFilePath: String?) {
                if (device == null || fatFilePath.isNullOrEmpty()) return
                currentFaces[device.address] = fatFilePath
                MiviRaFaceManager.selectWatchFaceOnDevice(device.address, fatFilePath)
            }
        })
    }

    fun setCallback(callback: WatchFaceHubCallback) {
        this.callback = callback
    }

    /**
     * MACs are compared ignoring case. A record without a device, or no connected device at all,
     * counts as not connected.
     */
    private fun isConnected(record: MiviRaDeviceRecord): Boolean {
        val mac = record.device?.mac ?: return false
        return mac.equals(watchOp.connectedDevice?.address, true)
    }

    /**
     * A null SDK error becomes code -1 with the given message, so every failure carries an error.
     */
    private fun errorOf(error: BaseError?, message: String): InstallError =
        InstallError.SdkError(error ?: BaseError(-1, message))

    /** Reads the face files of the watch with their "version,uuid" and custom background (WatchListSyncTask). */
    fun loadWatchFaces(record: MiviRaDeviceRecord, repo: WatchFaceManager) {
        // When not connected, an empty failed list is reported and the repo's loading flag is left
        // alone.
        if (!isConnected(record)) {
            callback?.onGetWatchFaceList(record, ArrayList(), false)
            return
        }
        repo.setLoadingFromWatch(true)
        // Declared before it is assigned so that the finish lambda can unregister the task it
        // belongs to.
        var task: WatchListSyncTask? = null
        task = WatchListSyncTask(object : OnWatchOpCallback<ArrayList<WatchInfo>> {
            override fun onSuccess(result: ArrayList<WatchInfo>?) {
                val list = result ?: ArrayList()
                val current = currentFaces[record.device?.mac ?: ""]
                for (info in list) {
                    // Status 3 marks the file whose path, ignoring case, matches the one the watch
                    // last reported as shown.
                    if (info.watchFile?.path.equals(current, true)) info.setStatus(3)
                }
                finishLoad(record, repo, list, true)
            }

            override fun onFailed(error: BaseError?) {
                MiviRaFaceManager.logger.log(6, "读取表盘列表失败 : $error")
                finishLoad(record, repo, ArrayList(), false)
            }
        }) {
            // Ended, or the watch disconnected before it did.
            repo.setLoadingFromWatch(false)
            task?.unregisterOpCallback()
        }
        task.start()
    }

    private fun finishLoad(record: MiviRaDeviceRecord, repo: WatchFaceManager, list: ArrayList<WatchInfo>, success: Boolean) {
        // Loading is cleared before the loaded flag is set and the result is reported, so a
        // listener that reads the repo inside the callback sees the finished state.
        repo.setLoadingFromWatch(false)
        repo.setLoadedFromWatch(success)
        callback?.onGetWatchFaceList(record, list, success)
    }

    /** One face file as a WatchInfo, or null when the watch could not tell about it. */
    private fun readWatchInfo(record: MiviRaDeviceRecord, file: FatFile, done: (WatchInfo?) -> Unit) {
        watchOp.getWatchMessage(file.path, object : OnWatchOpCallback<String> {
            override fun onSuccess(message: String?) {
                // The message is split at commas: the first part is the version and the second the
                // uuid. Missing parts become empty.
                val parts = (message ?: "").split(",")
                watchOp.getCustomWatchBgInfo(file.path, object : OnWatchOpCallback<String> {
                    override fun onSuccess(background: String?) {
                        // An empty background, or the text null in any letter case, means the face
                        // has no custom background.
                        val customBg = if (background.isNullOrEmpty() || background.equals("null", true)) "" else background
                        val current = currentFaces[record.device?.mac ?: ""]
                        // The size is file.size times 4 * 1024, so a size of 2 gives 8192. The
                        // status is 3 for the shown face and 2 otherwise.
                        val info = WatchInfo()
                            .setName(file.name)
                            .setWatchFile(file)
                            .setVersion(parts.getOrNull(0) ?: "")
                            .setUuid(parts.getOrNull(1) ?: "")
                            .setSize(file.size * 4L * 1024)
                            .setStatus(if (file.path.equals(current, true)) 3 else 2)
                            .setCustomBgFatPath(customBg)
                        done(info)
                    }

                    override fun onFailed(error: BaseError?) {
                        MiviRaFaceManager.logger.log(6, "读取背景文件信息失败 : ${file.path} : $error")
                        // Every path through the two reads ends in one call to done, with null on
                        // any failure.
                        done(null)
                    }
                })
            }

            override fun onFailed(error: BaseError?) {
                MiviRaFaceManager.logger.log(6, "读取表盘文件信息失败 : ${file.path} : $error")
                done(null)
            }
        })
    }

    /** Reads the face file at fatPath after the watch listed it anew. */
    private fun readWatchInfo(record: MiviRaDeviceRecord, fatPath: String, done: (WatchInfo?) -> Unit) {
        watchOp.listWatchList(object : OnWatchOpCallback<ArrayList<FatFile>> {
            override fun onSuccess(result: ArrayList<FatFile>?) {
                // The new path is looked up in the full listing, ignoring case; if it is absent,
                // done receives null.
                val file = result?.firstOrNull { it.path.equals(fatPath, true) }
                if (file == null) done(null) else readWatchInfo(record, file, done)
            }

            override fun onFailed(error: BaseError?) {
                done(null)
            }
        })
    }

    fun switchWatchFace(record: MiviRaDeviceRecord, repo: WatchFaceManager, watchFace: WatchFace) {
        val path = watchFace.watchFile?.path
        // A face without a watch path cannot be shown, so this fails the same way as a
        // disconnected watch.
        if (path.isNullOrEmpty() || !isConnected(record)) {
            callback?.onSwitchWatchFace(record, watchFace, false)
            return
        }
        watchOp.setCurrentWatchInfo(path, object : OnWatchOpCallback<FatFile> {
            override fun onSuccess(result: FatFile?) {
                // The shown face is recorded here as well, so later reads mark it as shown.
                currentFaces[record.device?.mac ?: ""] = path
                callback?.onSwitchWatchFace(record, watchFace, true)
            }

            override fun onFailed(error: BaseError?) {
                MiviRaFaceManager.logger.log(6, "切换表盘失败 : $path : $error")
                callback?.onSwitchWatchFace(record, watchFace, false)
            }
        })
    }

    /** Inserts the face file downloaded from the market into the watch. */
    fun installDownloadedWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String) {
        // Takes the same path as installWatchFace: the downloaded file is inserted like any file
        // on the phone.
        installWatchFace(record, watchFace, path)
    }

    /** Inserts a face file of the phone (path) into the watch. */
    fun installWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String) {
        if (!isConnected(record)) {
            callback?.onInsertWatchFace(record, null, watchFace, TaskState.Failed(InstallError.SdkError(BaseError(-1, "设备未连接"))))
            return
        }
        // Progress 0 goes out before the transfer and 100 when the watch returns the new file's
        // path. Finished is true only if that file could then be read back.
        callback?.onInsertWatchFace(record, null, watchFace, TaskState.Progress(0f))
        watchOp.createWatchFile(path, object : OnWatchOpCallback<String> {
            override fun onSuccess(fatPath: String?) {
                callback?.onInsertWatchFace(record, null, watchFace, TaskState.Progress(100f))
                readWatchInfo(record, fatPath ?: "") { info ->
                    callback?.onInsertWatchFace(record, info, watchFace, TaskState.Finished(info != null))
                }
            }

            override fun onFailed(error: BaseError?) {
                val state = TaskState.Failed(errorOf(error, "插入表盘失败"))
                callback?.onInsertWatchFace(record, null, watchFace, state)
            }
        })
    }

    /** Deletes a face file from the watch. */
    fun deleteWatchFace(record: MiviRaDeviceRecord, repo: WatchFaceManager, watchFace: WatchFace) {
        val path = watchFace.watchFile?.path
        if (path.isNullOrEmpty() || !isConnected(record)) {
            val state = TaskState.Failed(InstallError.SdkError(BaseError(-1, "无法删除表盘 : $path")))
            callback?.onDeleteWatchFace(record, null, watchFace, state)
            return
        }
        // The repo's WatchInfo for the uuid is reported when it is known. Otherwise a minimal one
        // is built from the face's name and path, with size 0.
        val info = repo.getWatchInfoMap()[watchFace.uuid]
            ?: WatchInfo().setName(watchFace.name).setWatchFile(FatFile(watchFace.name, path, 0))
        callback?.onDeleteWatchFace(record, info, watchFace, TaskState.Progress(0f))
        watchOp.deleteWatchFile(path, object : OnWatchOpCallback<Boolean> {
            override fun onSuccess(result: Boolean?) {
                // A null or false result from the watch reports Finished false.
                callback?.onDeleteWatchFace(record, info, watchFace, TaskState.Finished(result == true))
            }

            override fun onFailed(error: BaseError?) {
                val state = TaskState.Failed(errorOf(error, "删除表盘失败"))
                callback?.onDeleteWatchFace(record, info, watchFace, state)
            }
        })
    }

    /**
     * Shows the face and sends its custom background to the watch: the watch-format copy that the
     * install page made of the picture on the phone (FlashSizeUtil.convertedPathFor), else the
     * picture itself.
     */
    fun updateWatchFace(record: MiviRaDeviceRecord, repo: WatchFaceManager, watchFace: WatchFace) {
        val background = watchFace.customBgPathOnPhone
        val facePath = watchFace.watchFile?.path
        // The picture must exist as a file on the phone, the face must have a watch path and the
        // watch must be connected.
        if (background.isNullOrEmpty() || !File(background).isFile || facePath.isNullOrEmpty() || !isConnected(record)) {
            val state = TaskState.Failed(InstallError.SdkError(BaseError(-1, "无法更新表盘背景 : $background")))
            callback?.onWatchFaceUpdate(record, null, watchFace, state)
            return
        }
        callback?.onWatchFaceUpdate(record, null, watchFace, TaskState.Progress(0f))
        // Only the file name of the converted path is used; the copy is always looked for in the
        // external cache folder.
        val converted = File(AppContainer.instance.context.externalCacheDir, File(FlashSizeUtil.convertedPathFor(background)).name)
        val file = if (converted.isFile) converted.path else background
        // The background is sent only after the face is made current; a failed switch ends the
        // update as Failed.
        watchOp.setCurrentWatchInfo(facePath, object : OnWatchOpCallback<FatFile> {
            override fun onSuccess(result: FatFile?) {
                currentFaces[record.device?.mac ?: ""] = facePath
                sendBackground(record, watchFace, facePath, file)
            }

            override fun onFailed(error: BaseError?) {
                callback?.onWatchFaceUpdate(record, null, watchFace, TaskState.Failed(errorOf(error, "切换表盘失败")))
            }
        })
    }

    private fun sendBackground(record: MiviRaDeviceRecord, watchFace: WatchFace, facePath: String, background: String) {
        watchOp.createWatchFile(background, object : OnWatchOpCallback<String> {
            override fun onSuccess(result: String?) {
                readWatchInfo(record, facePath) { info ->
                    if (info != null) {
                        // The watch's path for the new background is copied onto the face object
                        // that the callback receives.
                        watchFace.customBgPathOnWatch = info.customBgFatPath
                    }
                    // Finished true requires the face file to be read back after the send;
                    // otherwise the result is Finished false.
                    callback?.onWatchFaceUpdate(record, info, watchFace, TaskState.Finished(info != null))
                }
            }

            override fun onFailed(error: BaseError?) {
                val state = TaskState.Failed(errorOf(error, "更新表盘背景失败"))
                callback?.onWatchFaceUpdate(record, null, watchFace, state)
            }
        })
    }
}
