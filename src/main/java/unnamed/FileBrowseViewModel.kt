/*
 * Keeps the open folder as a chain of Folder nodes, each pointing at its parent: loadFiles starts
 * a chain at a storage root, openFolder adds a link and jumpToFolder walks back along it. Every
 * such change calls load, which asks FileBrowseManager for one page at an offset and either
 * replaces or extends the file list. Listeners registered at construction and removed in onCleared
 * feed the connection and play-state streams. Methods that assign LiveData through value must run
 * on the main thread.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_filebrowse.FileBrowseManager
import com.jieli.jl_filebrowse.bean.FileStruct
import com.jieli.jl_filebrowse.bean.Folder
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.mivira.sdk.bean.connect.AppConnectionData

/**
 * Browses a storage of the watch: the open folder and its path, its files read a page at a time
 * (load state 0 reset, 1 page loaded, 2 failed, 3 no more), playing and deleting files, what the
 * watch plays, and the watch's connection.
 */
class FileBrowseViewModel : ViewModel() {
    private val logger = Logger.tag("FileBrowse")
    private val manager = FileBrowseManager.getInstance()
    private val connection = MutableLiveData<AppConnectionData>()
    private val folder = MutableLiveData<Folder>()
    private val files = MutableLiveData<ArrayList<FileStruct>>()
    private val state = MutableLiveData<Int>()
    private val playState = MutableLiveData<MusicPlayState>()

    private val rcspCallback = object : OnRcspCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            device ?: return
            // Events without a device are skipped; postValue lets this run off the main thread.
            connection.postValue(AppConnectionData(device, AppConnection.from(state)))
        }
    }

    /**
     * Play changes from the manager reach observers only through here, as a MusicPlayState built
     * from the device index, cluster and playing flag.
     */
    private val musicListener = FileBrowseManager.MusicListener { devIndex, cluster, playing ->
        playState.postValue(MusicPlayState(0, MusicPlayState.StatusInfo(devIndex, playing), MusicPlayState.NameInfo(cluster)))
    }

    init {
        BluetoothManager.getInstance().registerOnRcspCallback(rcspCallback)
        manager.addMusicListener(musicListener)
    }

    override fun onCleared() {
        super.onCleared()
        BluetoothManager.getInstance().unregisterOnRcspCallback(rcspCallback)
        manager.removeMusicListener(musicListener)
    }

    fun appConnectionData(): LiveData<AppConnectionData> = connection
    fun currentFolder(): LiveData<Folder> = folder
    fun fileList(): LiveData<ArrayList<FileStruct>> = files
    fun loadState(): LiveData<Int> = state
    fun musicPlayState(): LiveData<MusicPlayState> = playState

    /** Opens the storage's root folder. */
    fun loadFiles(dev: SDCardBean) {
        folder.value = Folder(FileStruct(false, dev.name ?: "", 0, dev.index), null)
        load(dev, true)
    }

    fun openFolder(dev: SDCardBean, fileStruct: FileStruct) {
        // The new folder's parent is the one open now, so the path grows by one; before any
        // loadFiles the parent is null and the folder acts as a root.
        folder.value = Folder(fileStruct, folder.value)
        load(dev, true)
    }

    /** Goes back up the path to the folder [fileStruct]. */
    fun jumpToFolder(dev: SDCardBean, fileStruct: FileStruct) {
        var target = folder.value
        // Walks parents from the open folder until a cluster matches. With root > A (cluster 12) >
        // B (cluster 30) open at B, asking for A stops at A and reloads it. If nothing matches,
        // the folder stays as it was and nothing loads.
        while (target != null && target.fileStruct.cluster != fileStruct.cluster) target = target.parent
        folder.value = target ?: return
        load(dev, true)
    }

    fun loadMore(dev: SDCardBean) = load(dev, false)

    fun refresh(dev: SDCardBean) = load(dev, true)

    private fun load(dev: SDCardBean, reset: Boolean) {
        val current = folder.value ?: return
        if (reset) state.value = 0
        // loadMore continues after the entries already held: with 40 files shown, the next page is
        // asked from offset 40.
        val offset = if (reset) 0 else files.value?.size ?: 0
        manager.browse(dev, current.fileStruct.cluster, offset, object : OnOperationCallback<List<FileStruct>> {
            override fun onSuccess(page: List<FileStruct>) {
                // A page of a folder that is no longer open is dropped.
                if (folder.value !== current) return
                // Each result is a new list, so observers see a changed value. A reset page
                // replaces the old entries, and a later page is appended to a copy.
                val list = if (reset) ArrayList() else ArrayList(files.value.orEmpty())
                list.addAll(page)
                files.value = list
                // A page shorter than PAGE_SIZE marks the end (3). A page of exactly PAGE_SIZE
                // gives 1 even when it held the last files, so the end shows only once a later
                // page comes back shorter.
                state.value = if (page.size < FileBrowseManager.PAGE_SIZE) 3 else 1
            }

            override fun onFailed(error: BaseError?) {
                logger.log(Log.ERROR, "读取文件失败 : $error")
                state.value = 2
            }
        })
    }

    fun playFile(dev: SDCardBean, fileStruct: FileStruct) {
        // Success is not acted on here and failures are only logged; what plays reaches the list
        // through musicListener.
        manager.playFile(dev, fileStruct, object : OperatCallback {
            override fun onSuccess() {}

            override fun onError(code: Int) {
                logger.log(Log.ERROR, "播放失败 : $code")
            }
        })
    }

    fun deleteFile(dev: SDCardBean, fileStruct: FileStruct) {
        manager.deleteFile(dev, fileStruct, object : OperatCallback {
            override fun onSuccess() {
                // Drops every entry that shares the deleted file's cluster. The load state is left
                // as it was, and the next loadMore offset counts the shorter list.
                files.value = ArrayList(files.value.orEmpty().filter { it.cluster != fileStruct.cluster })
            }

            override fun onError(code: Int) {
                logger.log(Log.ERROR, "删除失败 : $code")
            }
        })
    }
}
