package unnamed

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.settings.v0.NetworkInfo
import com.jieli.jl_rcsp.model.response.TargetInfoResponse
import com.mivira.sdk.bean.connect.BtConnectionData

/**
 * The home screen's watch events: connection changes, the upgrades a connected watch demands,
 * and the progress of restoring the watch system. Connection changes and the demanded firmware,
 * resource and network-module upgrades come from the watch callbacks while the screen lives; the
 * restore flow posts to watchOpLiveData.
 */
class HomeViewModel : ViewModel() {

    private val watchOp = BluetoothManager.getInstance()

    /**
     * Start, progress and end of restoring the watch file system.
     */
    val watchOpLiveData = MutableLiveData<TaskState>()

    /**
     * A connected watch whose resources must be updated.
     */
    val updateResource = MutableLiveData<BluetoothDevice>()

    /**
     * A connected watch whose firmware must be updated before use.
     */
    val mandatoryUpgrade = MutableLiveData<BluetoothDevice>()

    /**
     * A connected watch whose network module reports a problem; the module's info says whether
     * its update is mandatory.
     */
    val networkException = MutableLiveData<Pair<BluetoothDevice, NetworkInfo>>()

    val connectionData = MutableLiveData<BtConnectionData>()

    /**
     * The mac of a device whose OTA the user asked to start; the upgrade flow observes it.
     */
    val otaRequest = MutableLiveData<String?>()

    /**
     * The mac of the connected watch, or null.
     */
    val currentMac: String?
        get() = watchOp.connectedDevice?.address

    private val watchCallback = object : OnWatchCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            val btConnection = when (state) {
                OnRcspCallback.CONNECTION_OK -> ConnectionState.Connected
                OnRcspCallback.CONNECTION_CONNECTING -> ConnectionState.Connecting
                else -> ConnectionState.Disconnected
            }
            connectionData.value = BtConnectionData(device, btConnection)
        }

        /** A watch whose file system did not come up is restored; the screen shows the progress. */
        override fun onWatchSystemInit(status: Int) {
            if (status == 0 || watchOpLiveData.value is TaskState.Start) return
            watchOpLiveData.value = TaskState.Start(null)
            watchOp.restoreWatchSystem(object : OnWatchOpCallback<Boolean> {
                override fun onSuccess(result: Boolean) {
                    watchOpLiveData.value = TaskState.End(0)
                }

                override fun onFailed(error: BaseError) {
                    watchOpLiveData.value = TaskState.End(error.code)
                }
            })
        }

        override fun onRcspInit(device: BluetoothDevice?, isInit: Boolean) {
            if (device == null || !isInit) return
            val info = watchOp.getDeviceInfo(device) ?: return
            if (info.isMandatoryUpgrade) {
                mandatoryUpgrade.value = device
            }
            // Expand mode 1: the watch asks for its resource files.
            if (info.expandMode == 1) {
                updateResource.value = device
            }
            val networkInfo = info.networkInfo
            if (networkInfo != null && networkInfo.isMandatoryOTA) {
                networkException.value = Pair(device, networkInfo)
            }
        }
    }

    init {
        watchOp.registerOnWatchCallback(watchCallback)
    }

    /**
     * The connected watch's info when mac is that watch, else null.
     */
    fun getDeviceInfo(mac: String?): TargetInfoResponse? {
        val device = watchOp.connectedDevice ?: return null
        if (mac == null || device.address != mac) return null
        return watchOp.getDeviceInfo(device)
    }

    fun startOta(mac: String?) {
        if (mac.isNullOrEmpty()) return
        otaRequest.value = mac
    }

    override fun onCleared() {
        watchOp.unregisterOnWatchCallback(watchCallback)
        super.onCleared()
    }
}
