package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.face.WatchFace
import com.mivira.sdk.bean.face.WatchFaceRepoData
import com.mivira.sdk.bean.face.WatchInfo
import com.mivira.sdk.bean.ui.MiviRaTask

/**
 * The device tab's side of the watch faces (WatchFaceViewModel is the market's): the face list of
 * the selected watch, switching its current face, deleting a face and reloading the list.
 */
class DeviceWatchFaceViewModel : ViewModel() {

    companion object {
        private val logger = Logger.tag("DeviceWatchFace")
    }

    private val watchDataViewModel
        get() = SdkManager.getInstance().watchDataViewModel

    /** The selected watch's face repository, following the selection. */
    private val repoLiveData: LiveData<WatchFaceRepoData> =
        watchDataViewModel.getDeviceRecordLiveData().switchMap { record ->
            if (record == null) {
                MutableLiveData()
            } else {
                MiviRaFaceManager.getOrCreateRepo(record).repoDataLiveData
            }
        }

    fun getRecordLiveData(): LiveData<MiviRaDeviceRecord?> = watchDataViewModel.getDeviceRecordLiveData()

    fun getWatchFaceRepoLiveData(): LiveData<WatchFaceRepoData> = repoLiveData

    /**
     * True when the device is the connected watch and the watch's file system is ready, so its
     * faces can be read and switched.
     */
    fun isWatchInit(device: BluetoothDevice?): Boolean {
        val manager = BluetoothManager.getInstance()
        return BluetoothHelper.isSameDevice(device, manager.connectedDevice) && manager.isWatchSystemOk
    }

    /** Reloads the selected watch's faces where they are not loaded yet. */
    fun refresh(caller: String) {
        logger.log(Log.DEBUG, "refresh by $caller")
        MiviRaFaceManager.queryWatchFaces(getRecordLiveData().value, false)
    }

    /** Reloads the selected watch's faces from the watch and the server again. */
    fun refreshWatchFaces() {
        MiviRaFaceManager.queryWatchFaces(getRecordLiveData().value, true)
    }

    private val deleteTask = MutableLiveData<MiviRaTask?>()

    /** The state of the last face deletion, as MiviRaFaceManager reports it. */
    fun getDeleteTask(): LiveData<MiviRaTask?> = deleteTask

    private val faceListener = object : FaceUpdateListener {
        override fun onWatchFaceUpdate(record: MiviRaDeviceRecord, info: WatchInfo?, watchFace: WatchFace, state: TaskState) {
        }

        override fun onInsertWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, state: TaskState) {
        }

        override fun onDeleteWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, state: TaskState) {
            deleteTask.postValue(MiviRaTask(watchFace.displayName, state))
        }
    }

    init {
        MiviRaFaceManager.addListener(faceListener)
    }

    override fun onCleared() {
        super.onCleared()
        MiviRaFaceManager.removeListener(faceListener)
    }

    /** Deletes a face from the watch of record; the states arrive in getDeleteTask(). */
    fun deleteWatchFace(record: MiviRaDeviceRecord?, watchFace: WatchFace?) {
        logger.log(Log.DEBUG, "deleteWatchFace : ${record?.device?.sn} : $watchFace")
        if (record == null || watchFace == null) return
        MiviRaFaceManager.deleteWatchFace(record, watchFace)
    }

    /** Makes an installed face (file at path on the watch) the watch's current face. */
    fun applyWatchFace(record: MiviRaDeviceRecord, watchFace: WatchFace, path: String?) {
        logger.log(Log.DEBUG, "applyWatchFace : ${record.device.sn} : ${watchFace.name} : $path")
        MiviRaFaceManager.switchWatchFace(record, watchFace)
    }
}
