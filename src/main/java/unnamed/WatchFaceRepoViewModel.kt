/*
 * Keeps the watch face screen's state as LiveData: the selected device record, the watch's current
 * face info, task progress for switch, install and delete, the free flash space and an edit
 * selection count. A listener registered with MiviRaFaceManager in init, and removed in onCleared,
 * turns the manager's face events into task values and repository refreshes. Server lists of DIY
 * templates and style groups are fetched in viewModelScope and handed to the WatchFaceManager,
 * each only while the repository has none yet. Free space comes from a Bluetooth callback bridged
 * into a suspending call. Most actions read deviceRecord, so setSelected must run first.
 */
package unnamed

import com.mivira.sdk.bean.face.WatchFaceStyleGroup
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceFile
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.ui.MiviRaTask
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class WatchFaceRepoViewModel: ViewModel() {
    /**
     * Every use goes through a safe call, so refreshes, list checks and group updates are silently
     * skipped while this is null.
     */
    var repository: WatchFaceManager? = null

    var deviceHandler: DeviceHandler? = null

    val currentWatchInfo = MutableLiveData<WatchInfo>()

    var callback: WatchFaceCallback? = null

    var pageLoader: WatchFaceListener? = null

    /**
     * Does nothing until setSelected has stored a record; caller only appears in the log.
     */
    fun listWatchList(caller: String) {
        val device = this.deviceRecord.value
        logger.log(Log.DEBUG, "listWatchList by $caller : $device")
        if (device != null) {
            queryWatchList(device)
        }
    }

    fun refreshRepo() {
        repository?.refresh()
    }

    val taskLiveData = MutableLiveData<MiviRaTask>()
    val deleteTask = MutableLiveData<MiviRaTask>()
    val selectTask = MutableLiveData<MiviRaTask>()

    fun clearSelection() {
        selectTask.value = null
        repository?.refresh()
    }

    /**
     * Sets task values with setValue, so the manager must deliver these callbacks on the main
     * thread; only currentWatchInfo is posted.
     */
    private val listener = object : FaceUpdateListener {
        override fun onWatchFaceUpdate(
            record: MiviRaDeviceRecord,
            remoteWatchFace: WatchInfo?,
            watchFace: WatchFace,
            state: TaskState
        ) {
            // The current watch info changes only on a successful Finished state that carries
            // remote info. Every other state still updates the task and refreshes the repository.
            if (state is TaskState.Finished && state.success && remoteWatchFace != null) {
                currentWatchInfo.postValue(remoteWatchFace)
            }
            taskLiveData.value = MiviRaTask(watchFace.displayName!!, state)
            repository?.refresh()
        }

        override fun onInsertWatchFace(
            record: MiviRaDeviceRecord,
            watchFace: WatchFace,
            state: TaskState
        ) {
            // The first event creates the task and needs a non-null displayName; later events
            // change the same object and assign it again so observers are notified even though the
            // reference is unchanged.
            val currentTask = selectTask.value
            if (currentTask == null) {
                selectTask.value =
                    MiviRaTask(watchFace.displayName!!, state)
            } else {
                currentTask.name = watchFace.displayName
                currentTask.state = state
                selectTask.value = currentTask
            }
        }

        override fun onDeleteWatchFace(
            record: MiviRaDeviceRecord,
            watchFace: WatchFace,
            state: TaskState
        ) {
            logger.log(
                Log.DEBUG,
                "$this onDeleteWatchFace() sn = ${record.device.sn}, watchFace = $watchFace, state = $state"
            )
            // Same create-or-reuse handling as onInsertWatchFace, applied to deleteTask.
            val currentTask = deleteTask.value
            if (currentTask == null) {
                deleteTask.value = MiviRaTask(watchFace.displayName!!, state)
            } else {
                currentTask.name = watchFace.displayName
                currentTask.state = state
                deleteTask.value = currentTask
            }
        }

    }

    init {
        MiviRaFaceManager.addListener(listener)
    }

    fun queryTemplateList(watchFaceRepo: WatchFaceManager) {
        val repoKey = watchFaceRepo.getRepoKey()
        // Templates are fetched only while diyList is empty, so a repository that already has them
        // is not queried again.
        if (watchFaceRepo.repoData.diyList.isNotEmpty()) {
            return
        }
        val coroutineExceptionHandler = QueryErrorHandler()
        // A null response or a code other than 200 throws inside the coroutine; QueryErrorHandler
        // only logs it and diyList is left as it was.
        viewModelScope.launch(coroutineExceptionHandler) {
            val deviceApi = ApiClient.createDeviceApi()
            val response = deviceApi.getWatchFaceListForDiy(repoKey)
            if (response == null) {
                throw RuntimeException("response is null")
            }
            if (response.code != 200) {
                throw RuntimeException(response.msg)
            }
            // Null and empty t both end as an empty list, so setDiyList receives an empty list and
            // the next call queries again.
            val watchFaceList = response.t?.ifEmpty { null } ?: mutableListOf()
            logger.log(Log.DEBUG, "DIY表盘模板.t = $watchFaceList")
            val list = watchFaceList.map { origin ->
                FaceMapper.toItem(watchFaceRepo, origin)
            }
            logger.log(Log.DEBUG, "DIY表盘模板.app = $list")
            watchFaceRepo.setDiyList(list)
        }
    }

    val deviceRecord = MutableLiveData<MiviRaDeviceRecord>()

    fun queryWatchList(record: MiviRaDeviceRecord) {
        val sn = record.device.sn
        // A record without a serial number, or a repository that already holds server groups, ends
        // the call before any request.
        if (sn.isNullOrEmpty()) return
        val versionCode = record.device.firmwareVersionCode
        val serverList = repository?.repoDataLiveData?.value?.serverGroupList
        if (!serverList.isNullOrEmpty()) return
        // A firmware version code of 0 is sent as an empty string; 123 is sent as "123".
        val versionName = if (versionCode == 0) {
            ""
        } else versionCode.toString()
        val deviceApi = ApiClient.createDeviceApi()
        val coroutineErrorContext = "分组表盘列表"
        viewModelScope.launch {
            val styleGroupList = query(coroutineErrorContext) {
                deviceApi.getWatchFaceListByStyle(sn, versionName)
            }
            if (styleGroupList.isNullOrEmpty()) return@launch
            for (item in styleGroupList) {
                // Groups with null or empty watchFaces are skipped here but still reach
                // setStyleGroups unchanged; faces of the other groups get a new WatchFaceFile and
                // localStatus 1.
                val watchFaceList = item.watchFaces?.ifEmpty { null } ?: continue
                for (watchFace in watchFaceList) {
                    watchFace.watchFile = WatchFaceFile(coroutineErrorContext, "")
                    watchFace.localStatus = 1
                    logger.log(Log.DEBUG, "$sn --读取到Server表盘-- : $watchFace")
                }
            }
            repository?.setStyleGroups(styleGroupList)
        }
    }

    private class QueryErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.log(Log.DEBUG, "查询DIY表盘模板失败 : ${exception.message}}")
        }
    }

    fun queryWatchUsableSpace() {
        viewModelScope.launch {
            // Any Exception, including a failed or null callback result, is logged and usableSpace
            // keeps its old value; viewModelScope runs this on the main thread, so setValue is
            // allowed.
            try {
                val invoke = queryWatchUsableSpaceInner()
                logger.log(Log.DEBUG, "读取到可用空间 : $invoke")
                usableSpace.value = invoke
            } catch (e: Exception) {
                logger.log(Log.ERROR, "读取可用空间异常 : $e")
            }
        }
    }

    suspend fun queryWatchUsableSpaceInner(): Long {
        return withContext(Dispatchers.IO) {
            // The coroutine suspends on the IO dispatcher until FlashSizeCallback resumes it; the
            // cancel handler only logs.
            suspendCancellableCoroutine { continuation ->
                continuation.invokeOnCancellation(SpaceCancelHandler)
                val callback = FlashSizeCallback(continuation, this@WatchFaceRepoViewModel)
                BluetoothManager.getInstance().getWatchSysLeftSize(callback)
            }
        }
    }

    val spaceLimit = MutableLiveData(run {
        val REQUIRED_UPGRADE_SPACE = 8
        REQUIRED_UPGRADE_SPACE
    })

    /**
     * A function object so it can be passed directly to invokeOnCancellation; the cause is
     * ignored.
     */
    private object SpaceCancelHandler : (Throwable?) -> Unit {
        fun onCancel(cause: Throwable?) {
            logger.log(Log.DEBUG, "读取手表剩余空间 取消")
        }

        override fun invoke(cause: Throwable?) {
            onCancel(cause)
        }
    }

    private class FlashSizeCallback(
        private val continuation: CancellableContinuation<Long>,
        private val viewModel: WatchFaceRepoViewModel
    ) : OnWatchOpCallback<Long?> {
        override fun onSuccess(size: Long?) {
            if (size == null) {
                val cause: Exception = Exception("callback size is null")
                continuation.resumeWithException(cause)
                return
            }
            // Usable space is the reported free size minus the reserve FlashSizeUtil derives from
            // the device's flash size, which is 0 without a device record; e.g. 5000 bytes free
            // with a 6000-byte reserve gives -1000, clamped to 0.
            val device = viewModel.deviceRecord.value
            val flashSize = device?.device?.flashSize ?: 0
            val systemUsedSize = FlashSizeUtil.reservedSize(flashSize)
            val usableSize = size - systemUsedSize
            val result = if (usableSize < 0L) 0L else usableSize
            logger.log(
                Log.DEBUG,
                "读取手表剩余空间 : size = $size byte = ${size / 1024}K, 可用空间 : ${result / 1024}K"
            )
            // isCompleted is also true after cancellation, so a late callback does not resume a
            // cancelled or already resumed continuation.
            if (!continuation.isCompleted) {
                continuation.resume(result)
            }
        }

        override fun onFailed(error: BaseError?) {
            val message = error?.toString() ?: "error is null"
            val exception: Throwable = Exception(message)
            if (!continuation.isCompleted) {
                continuation.resumeWithException(exception)
            }
        }
    }

    /**
     * The private setter only stops the LiveData object from being replaced outside this class;
     * its value can still be changed.
     */
    var loading = MutableLiveData<Boolean>(false)
        private set

    fun selectWatchFace(watchFace: WatchFace) {
        // Returns silently without a device record, a repository, or watch info for the face's
        // uuid.
        val device = deviceRecord.value ?: return
        val remoteMap = repository?.getWatchInfoMap() ?: return
        val watchInfo = remoteMap[watchFace.uuid] ?: return
        // Without a custom background path, no device call is made and a successful Finished task
        // is reported at once; otherwise the switch goes through the manager.
        if (!watchInfo.hasCustomBgFatPath()) {
            val state = TaskState.Finished(true)
            taskLiveData.value = MiviRaTask(watchFace.displayName!!, state)
        } else {
            MiviRaFaceManager.switchWatchFace(device, watchFace)
        }
    }

    val usableSpace = MutableLiveData<Long>()

    fun setSelected(record: MiviRaDeviceRecord?) {
        logger.log(Log.DEBUG, "setSelected : $record")
        // Uses setValue, so it must be called on the main thread; passing null clears the record
        // that listWatchList, selectWatchFace and the space calculation read.
        this.deviceRecord.value = record
    }

    /** Shows the installed face (its file at path on the watch) on the watch. */
    fun switchToFace(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String?) {
        logger.log(Log.DEBUG, "switchToFace : ${record.device.sn} : ${watchFace.name} : $path")
        MiviRaFaceManager.switchWatchFace(record, watchFace)
    }

    /** The market's style groups of the watch. */
    fun styleList(): List<WatchFaceStyleGroup> = repository?.repoData?.serverGroupList ?: emptyList()

    /** How many faces the installed list shows while it is edited. */
    val selectedCountLiveData = MutableLiveData(0)

    /**
     * A null count is stored as 0.
     */
    val selectionListener = ResultCallback<Int?> { selectedCountLiveData.value = it ?: 0 }

    /** Downloads the face from the market and installs it; the states arrive in selectTask. */
    fun installWatchFace(record: MiviRaDeviceRecord?, watchFace: WatchFace) {
        // A null record returns before the manager is called.
        MiviRaFaceManager.enableCurrentWatch(record ?: return, watchFace)
    }

    /** Deletes the face from the watch; the states arrive in deleteTask. */
    fun deleteWatchFace(record: MiviRaDeviceRecord?, watchFace: WatchFace?) {
        MiviRaFaceManager.deleteWatchFace(record ?: return, watchFace ?: return)
    }

    /** An install ended: the lists show the watch's faces as they are now. */
    fun finishLoading() = refreshRepo()

    /** A delete failed: the faces are read from the watch again. */
    fun handleDeleteFailure() = MiviRaFaceManager.queryWatchFaces(deviceRecord.value, true)

    override fun onCleared() {
        super.onCleared()
        // Undoes the registration made in init so the manager stops calling this cleared view
        // model's listener.
        MiviRaFaceManager.removeListener(listener)
    }

    companion object {
        /**
         * Shared by the listener, the error and cancel handlers and FlashSizeCallback through the
         * companion.
         */
        val logger = Logger.tag("WatchFaceRepo")
    }
}
