/*
 * Reads the watch faces on the connected device and reports them as WatchInfo objects to an
 * optional callback, then tells the finish listener that the task is done. start checks the watch
 * file system and OTA state, then launches a main-thread coroutine that fetches the FAT file list
 * and, for each file, reads its version string and custom background path. These device calls take
 * callbacks and are wrapped as suspending functions. A failing file is logged and skipped, and a
 * list failure or an empty result is reported as an error.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import com.jieli.jl_fatfs.model.FatFile
import com.jieli.jl_fatfs.utils.FatUtil
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.face.WatchInfo
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 读取表盘列表任务
 */
class WatchListSyncTask(callback: OnWatchOpCallback<ArrayList<WatchInfo>>?, finishListener: FinishListener) :
    BleFinishTask(finishListener) {
    private val callback: OnWatchOpCallback<ArrayList<WatchInfo>>? = callback
    override fun isRepeatable(): Boolean {
        return true
    }
    /**
     * Runs on the main dispatcher, so the callback is invoked on the main thread; only
     * cancelAndFinish cancels it.
     */
    private val scope = MainScope()

    private fun cancelAndFinish() {
        scope.cancel()
        finishListener.onFinish()
    }

    /**
     * Turns the callback-based listWatchList into a suspending call on the IO dispatcher;
     * FileListCallback resumes it with the list, or with a FileListException on failure.
     */
    private suspend fun readFatFileList(): ArrayList<FatFile> = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { cont ->
            bluetoothManager.listWatchList(FileListCallback(cont))
        }
    }

    private class FileListCallback(
        private val cont: CancellableContinuation<ArrayList<FatFile>>
    ) : OnWatchOpCallback<ArrayList<FatFile>> {
        override fun onSuccess(result: ArrayList<FatFile>?) {
            val list = result ?: arrayListOf()
            // The isCompleted guard stops a late or repeated callback from resuming the
            // continuation a second time, which would throw.
            if (!cont.isCompleted) {
                cont.resume(list)
            }
        }

        override fun onFailed(error: BaseError?) {
            val baseError = error ?: BaseError()
            if (!cont.isCompleted) {
                cont.resumeWithException(FileListException(baseError))
            }
        }
    }

    /**
     * Returns the device's info string for the face file, with null turned into an empty string;
     * readCustomBgInfo later splits it into version and uuid.
     */
    private suspend fun readWatchFaceDetail(file: FatFile): String = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<String> { cont ->
            bluetoothManager.getWatchMessage(file.path, object : OnWatchOpCallback<String> {
                override fun onSuccess(result: String?) {
                    val safe = result ?: ""
                    logTag.log(3, "表盘文件信息 : $safe")
                    if (!cont.isCompleted) {
                        cont.resume(safe)
                    }
                }

                override fun onFailed(error: BaseError?) {
                    if (!cont.isCompleted) {
                        cont.resumeWithException(Exception(error?.message ?: ""))
                    }
                }
            })
        }
    }

    private suspend fun readCustomBgInfo(file: FatFile, versionInfo: String): WatchInfo = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine<WatchInfo> { cont ->
            bluetoothManager.getCustomWatchBgInfo(file.path, object : OnWatchOpCallback<String> {
                override fun onSuccess(result: String?) {
                    logTag.log(3, "背景文件信息 : $result")
                    val safe = result ?: ""
                    // A device answer of "null", in any letter case, means there is no custom
                    // background; otherwise the file name taken from the path is upper-cased and
                    // given a leading slash.
                    val customBg = if (safe.equals("null", true)) "" else {
                        val bgFileName = FileUtils.getFileNameByPath(result)
                        "/${bgFileName.uppercase(Locale.ROOT)}"
                    }
                    // Version info "1.2,abc" gives version "1.2" and uuid "abc"; without a comma,
                    // the whole string becomes the version and the uuid is empty.
                    val (ver, uid) = if (versionInfo.contains(",")) {
                        val parts = versionInfo.split(",")
                        (parts.getOrNull(0) ?: versionInfo) to (parts.getOrNull(1) ?: "")
                    } else versionInfo to ""
                    val watchInfo = WatchInfo()
                        .setName(file.name)
                        .setWatchFile(file)
                        .setVersion(ver)
                        .setUuid(uid)
                        .setSize(file.size * 4L * 1024)
                        .setStatus(2)
                        .setCustomBgFatPath(customBg)
                    if (!cont.isCompleted) {
                        cont.resume(watchInfo)
                    }
                }

                override fun onFailed(error: BaseError?) {
                    if (!cont.isCompleted) {
                        cont.resumeWithException(Exception(error?.message ?: ""))
                    }
                }
            })
        }
    }

    private val logTag = Logger.tag("WatchListSync")

    override fun name() = "WatchListSyncTask-读取表盘列表"

    override fun start() {
        // When the watch file system is not ready, the callback gets error code 2 with its FAT
        // message and the task ends without reading anything.
        if (!bluetoothManager.isWatchSystemOk()) {
            val errorMessage = FatUtil.getFatFsErrorCodeMsg(2)
            callback?.onFailed(BaseError(2, errorMessage))
            finishListener.onFinish()
            return
        }
        // During OTA the task only finishes; the callback is not called at all.
        if (bluetoothManager.isOtaInProgress) {
            logTag.log(3, "start : device's ota is in progress.")
            finishListener.onFinish()
            return
        }

        val watchers = ArrayList<WatchInfo>()
        scope.launch {
            // 读取表盘文件列表
            var listError: BaseError? = null
            // A failed read or validation yields an empty list and sets listError, taken from the
            // FileListException when there is one and otherwise code -1.
            val fileList: List<FatFile> = run {
                try {
                    val files = readFatFileList()
                    WatchFaceFileHelper.validateFileList(files)
                    WatchFaceFileHelper.filterFileList(files)
                } catch (e: Exception) {
                    logTag.log(3, "读取表盘文件列表异常", e)
                    listError = if (e is FileListException) {
                        e.baseError
                    } else {
                        BaseError(-1, "读取表盘文件列表异常")
                    }
                    emptyList<FatFile>()
                }
            }

            // 读取表盘文件详细信息
            if (fileList.isNotEmpty()) {
                for (file in fileList) {
                    try {
                        logTag.log(3, "开始读取表盘文件信息 : $file")
                        val versionInfo = readWatchFaceDetail(file)
                        val watchInfo = readCustomBgInfo(file, versionInfo)
                        logTag.log(3, "表盘文件信息 : $watchInfo")
                        watchers.add(watchInfo)
                    } catch (e: Exception) {
                        logTag.log(3, "读取表盘信息异常", e)
                    }
                }

                // Files were found but none produced a WatchInfo, so the result is reported as
                // failure code 12288.
                if (watchers.isEmpty()) {
                    listError = BaseError(12288, "request watch message failed.")
                }
            }

            WatchFaceFileHelper.releaseFileList(watchers)

            // Exactly one of onSuccess or onFailed runs; afterwards the scope is cancelled and the
            // finish listener is notified.
            if (listError == null) callback?.onSuccess(watchers) else callback?.onFailed(listError)
            cancelAndFinish()
        }

    }

}
