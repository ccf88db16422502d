package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.jieli.jl_rcsp.impl.FirmwareOpImpl
import com.jieli.jl_rcsp.impl.NetworkOpImpl
import com.jieli.jl_rcsp.interfaces.network.OnNetworkOTACallback
import com.jieli.jl_rcsp.interfaces.network.OnResourceOTACallback
import com.jieli.jl_rcsp.model.response.TargetInfoResponse
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.UpgradeConfig
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipFile

/**
 * The OTA page's view model for the watch with this sn and mac. load() asks the server for newer
 * packages of the watch and its network module, or, while the watch asks for its resources
 * (expand mode 1), for the watch's package, a zip of its resource files; startOta() downloads the
 * package of the module that has one and sends it to the watch. Every step is published on
 * otaStateLiveData.
 */
class OtaViewModel(private val sn: String, private val mac: String) : ViewModel() {

    class Factory(private val sn: String, private val mac: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = OtaViewModel(sn, mac) as T
    }

    private val logger = Logger.tag("Ota")
    private val watchOp = BluetoothManager.getInstance()
    private val networkOp by lazy { NetworkOpImpl(watchOp) }
    private val firmwareOp by lazy { FirmwareOpImpl(watchOp) }

    var otaFlag: OtaFlag? = null

    /**
     * The type of the run in progress, or of the last one.
     */
    var otaType: OtaType = OtaType.Firmware
        private set

    val otaStateLiveData = MutableLiveData<OtaState>()

    /**
     * True once load() has the server's answer, so a page opened for a pending upgrade can start.
     */
    val otaInitLiveData = MutableLiveData<Boolean>()

    /**
     * The battery percent read when the user asks to upgrade; -1 when the watch reports none.
     */
    val batteryLiveData = MutableLiveData<Int?>()

    private val titleLiveData = MutableLiveData<String>()
    private val networkVersionLiveData = MutableLiveData<String?>()

    private var job: Job? = null
    private var upgrader: OtaUpgrader? = null
    private var reporter: OtaReporter? = null
    private var firmwareFile: File? = null

    fun getTitleLiveData(): LiveData<String> = titleLiveData

    fun getNetworkVersionLiveData(): LiveData<String?> = networkVersionLiveData

    /**
     * The connected watch's info when it is this page's watch (any connected watch when no mac was
     * given), else null.
     */
    fun getDeviceInfo(): TargetInfoResponse? {
        val device = watchOp.connectedDevice ?: return null
        if (mac.isNotEmpty() && !device.address.equals(mac, true)) return null
        return watchOp.getDeviceInfo(device)
    }

    fun isUpgrading(): Boolean = when (otaStateLiveData.value) {
        is OtaState.Downloading, is OtaState.Upgrading, is OtaState.Starting, is OtaState.Working -> true
        else -> false
    }

    fun isStopping(): Boolean = otaStateLiveData.value is OtaState.Stopping

    /**
     * Reads the versions and asks the server for newer packages: Preparing when there is one (the
     * watch's firmware first, then the network module's), Idle otherwise.
     */
    fun load() {
        val info = getDeviceInfo() ?: return
        networkVersionLiveData.value = info.networkInfo?.version
        viewModelScope.launch {
            val record = MiviRaDeviceManager.getDeviceRecord(mac)
            val watch = if (info.expandMode == 1) {
                queryResourceConfig(record?.device?.miviraType)
            } else {
                record?.let { UpgradeRepository.queryUpgradeConfigs(watchOp, it)?.first }
                    ?.takeIf { it.versionCode > info.versionCode }
            }
            val network = info.networkInfo?.let { queryNetworkConfig(it.version) }
            logger.log(Log.INFO, "load : watch = $watch, network = $network")
            titleLiveData.value = watch?.apkVersion ?: network?.apkVersion ?: info.versionName ?: ""
            otaStateLiveData.value = if (watch != null || network != null) {
                // A page opened for the network module prepares the module first.
                val networkFirst = network != null && (watch == null || otaFlag == OtaFlag.Network)
                OtaState.Preparing(if (networkFirst) OtaModule.Network else OtaModule.Watch, watch, network)
            } else {
                OtaState.Idle(OtaResult.None)
            }
            otaInitLiveData.value = true
        }
    }

    /**
     * The newest package of this watch's model: the resource files a watch in expand mode asks for.
     */
    private suspend fun queryResourceConfig(appType: Int?): UpgradeConfig? = try {
        val response = ApiClient.createDeviceApi().getUpgradeMsg(ApkType.Firmware.code, appType, 0, sn, mac)
        if (response.code == 200) response.t else null
    } catch (e: Exception) {
        logger.log(Log.ERROR, "查询资源升级异常", e)
        null
    }

    private suspend fun queryNetworkConfig(version: String?): UpgradeConfig? = try {
        // The module reports its version as text; its digits are the version code the server
        // compares.
        val versionCode = version?.filter { it.isDigit() }?.toLongOrNull() ?: 0L
        val response = ApiClient.createDeviceApi().getFotaMsg(versionCode, NETWORK_FOTA_TYPE, sn)
        if (response.code == 200) response.t else null
    } catch (e: Exception) {
        logger.log(Log.ERROR, "查询4G模块升级异常", e)
        null
    }

    /**
     * The upgrade button: with nothing to upgrade it asks the server again; otherwise it reads the
     * battery, which the page checks before going on.
     */
    fun upgrade() {
        if (otaStateLiveData.value is OtaState.Idle) {
            load()
            return
        }
        batteryLiveData.value = getDeviceInfo()?.quantity ?: -1
    }

    fun getUpgradeConfig(state: OtaState.Preparing): UpgradeConfig? =
        if (state.otaModule == OtaModule.Network) state.network else state.watch

    /**
     * Downloads the prepared package, then sends it to the watch. Does nothing unless an upgrade is
     * prepared and none is running.
     */
    fun startOta() {
        val prepare = otaStateLiveData.value as? OtaState.Preparing ?: return
        val config = getUpgradeConfig(prepare) ?: return
        if (job?.isActive == true) return
        val module = prepare.otaModule
        otaType = when {
            module == OtaModule.Network -> OtaType.Network
            getDeviceInfo()?.expandMode == 1 -> OtaType.Resource
            else -> OtaType.Firmware
        }
        OtaManager.setRunning(true)
        SdkManager.getInstance().appLifecycleObserver.onStartOTA()
        reporter = OtaReporter().apply {
            val info = getDeviceInfo()
            setDeviceInfo(mac, sn, info?.name ?: "", info?.versionName ?: "")
            start(config.apkVersion ?: "", config.apkUrl)
        }
        job = viewModelScope.launch {
            val downloading = OtaState.Downloading(module, 0f)
            otaStateLiveData.value = downloading
            val file = try {
                download(config.apkUrl) { progress ->
                    downloading.progress = progress
                    otaStateLiveData.postValue(downloading)
                }
            } catch (e: CancellationException) {
                OtaManager.setRunning(false)
                report(false, "cancel")
                otaStateLiveData.value = OtaState.Idle(OtaResult.Cancelled)
                throw e
            } catch (e: Exception) {
                logger.log(Log.ERROR, "下载升级文件异常", e)
                stop(module, StopDesc.Failure(ERR_DOWNLOAD, e.message))
                return@launch
            }
            otaStateLiveData.value = OtaState.Upgrading(module, file.path)
            sendToWatch(module, file, config)
        }
    }

    private suspend fun download(url: String, onProgress: (Float) -> Unit): File = withContext(Dispatchers.IO) {
        val dir = File(AppContainer.getInstance().getContext().cacheDir, "ota").apply { mkdirs() }
        val file = File(dir, url.substringAfterLast('/').ifEmpty { "ota.bin" })
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    while (isActive) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) onProgress(done * 100f / total)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        file
    }

    private fun sendToWatch(module: OtaModule, file: File, config: UpgradeConfig) {
        val device = watchOp.connectedDevice
        if (device == null) {
            stop(module, StopDesc.Disconnected)
            return
        }
        if (otaType == OtaType.Resource) {
            sendResources(device, file)
            return
        }
        if (module == OtaModule.Watch) {
            sendFirmware(device, file, config)
            return
        }
        upgrader = OtaUpgrader(OtaManager, networkOp, device, object : OtaUpgrader.OtaListener {
            override fun onStarted(state: OtaState.Starting) {
                otaStateLiveData.value = state
            }

            override fun onFinished(state: OtaState.Stopping) {
                networkVersionLiveData.value = getDeviceInfo()?.networkInfo?.version
                report(true, null)
                otaStateLiveData.value = state
            }

            override fun onCancelled(state: OtaState.Stopping) {
                report(false, "cancel")
                otaStateLiveData.value = OtaState.Idle(OtaResult.Cancelled)
            }

            override fun onProgress2(state: OtaState.Working) {
                otaStateLiveData.value = state
            }

            override fun onError(code: Int, message: String?) {
                stop(module, StopDesc.Failure(code, message))
            }
        }).also { it.startOta(file.path) }
    }

    /**
     * Sends the firmware to the watch, which runs the package's version afterwards.
     */
    private fun sendFirmware(device: android.bluetooth.BluetoothDevice, file: File, config: UpgradeConfig) {
        firmwareFile = file
        val extras = OtaExtras.FirmwareExtras(false)
        val working = OtaState.Working(OtaModule.Watch, OtaType.Firmware, extras, 0f)
        firmwareOp.startFirmwareOTA(device, file.path, config.versionCode, config.apkVersion, object : OnNetworkOTACallback {
            override fun onStart() {
                otaStateLiveData.value = OtaState.Starting(OtaModule.Watch, OtaType.Firmware, extras)
            }

            override fun onProgress(progress: Int) {
                working.updateProgress(progress)
                otaStateLiveData.value = working
            }

            override fun onStop() {
                OtaManager.setRunning(false)
                file.delete()
                report(true, null)
                titleLiveData.value = getDeviceInfo()?.versionName ?: ""
                otaStateLiveData.value = OtaState.Stopping(OtaModule.Watch, OtaType.Firmware, StopDesc.Normal, extras)
            }

            override fun onCancel() {
                OtaManager.setRunning(false)
                file.delete()
                report(false, "cancel")
                otaStateLiveData.value = OtaState.Idle(OtaResult.Cancelled)
            }

            override fun onError(code: Int, message: String?) {
                file.delete()
                stop(OtaModule.Watch, StopDesc.Failure(code, message))
            }
        })
    }

    /**
     * Unpacks the resource package and sends its files to the watch one after another, "i/n" and
     * the file's name with each file's progress.
     */
    private fun sendResources(device: android.bluetooth.BluetoothDevice, file: File) {
        firmwareFile = file
        val dir = File(file.parentFile, "resource").apply { deleteRecursively(); mkdirs() }
        val paths = try {
            unzip(file, dir)
        } catch (e: Exception) {
            logger.log(Log.ERROR, "解压资源包异常", e)
            emptyList()
        }
        val extras = OtaExtras.ResourceExtras(paths.size, 0, "")
        val working = OtaState.Working(OtaModule.Watch, OtaType.Resource, extras, 0f)
        firmwareOp.startResourceOTA(device, paths, object : OnResourceOTACallback {
            override fun onStart() {}

            override fun onFileStart(index: Int, total: Int, name: String) {
                extras.total = total
                extras.otaIndex = index
                extras.otaFileInfo = name
                otaStateLiveData.value = OtaState.Starting(OtaModule.Watch, OtaType.Resource, extras)
            }

            override fun onProgress(progress: Int) {
                working.updateProgress(progress)
                otaStateLiveData.value = working
            }

            override fun onStop() {
                OtaManager.setRunning(false)
                dir.deleteRecursively()
                report(true, null)
                otaStateLiveData.value = OtaState.Stopping(OtaModule.Watch, OtaType.Resource, StopDesc.Normal, extras)
            }

            override fun onCancel() {
                OtaManager.setRunning(false)
                dir.deleteRecursively()
                report(false, "cancel")
                otaStateLiveData.value = OtaState.Idle(OtaResult.Cancelled)
            }

            override fun onError(code: Int, message: String?) {
                dir.deleteRecursively()
                stop(OtaModule.Watch, StopDesc.Failure(code, message))
            }
        })
    }

    private fun report(success: Boolean, errorMsg: String?) {
        reporter?.apply {
            finish(success, errorMsg)
            report()
        }
        reporter = null
    }

    private fun stop(module: OtaModule, stopDesc: StopDesc) {
        OtaManager.setRunning(false)
        if (stopDesc is StopDesc.Failure) report(false, stopDesc.message ?: stopDesc.errorCode.toString())
        otaStateLiveData.value = OtaState.Stopping(module, otaType, stopDesc, OtaExtras.EmptyExtras)
    }

    /**
     * The user turned the upgrade down or left it: a running download or transfer is cancelled.
     */
    fun cancelOta() {
        job?.cancel()
        networkOp.cancelNetworkOTA()
        firmwareOp.cancelFirmwareOTA()
    }

    /**
     * Ends the run of this type: nothing is running any more and the page can prepare again.
     */
    fun resetOta(type: OtaType) {
        logger.log(Log.INFO, "resetOta : $type")
        cancelOta()
        OtaManager.setRunning(false)
    }

    /**
     * Whether a failure with this code ends the upgrade. A busy watch is running another upgrade,
     * which this page must leave alone.
     */
    fun shouldShowResult(errorCode: Int): Boolean = errorCode != NetworkOpImpl.ERR_BUSY

    /**
     * The page is gone: the downloaded file is removed.
     */
    fun reset() {
        upgrader?.deleteFile()
        upgrader = null
        firmwareFile?.delete()
        firmwareFile = null
    }

    /** The files of the zip, written into dir; the paths in the zip's order. */
    private fun unzip(zip: File, dir: File): List<String> = ZipFile(zip).use { archive ->
        archive.entries().toList().filter { !it.isDirectory }.map { entry ->
            val target = File(dir, File(entry.name).name)
            archive.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            target.path
        }
    }

    companion object {
        /** fotaType of the 4G module's packages on the server. */
        const val NETWORK_FOTA_TYPE = 1
        const val ERR_DOWNLOAD = 1001
    }
}
