package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.bluetooth_connect.bean.ble.BleScanMessage
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback
import com.jieli.bluetooth_connect.util.BluetoothUtil
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.mivira.sdk.bean.connect.AppConnectionData

/**
 * Scan state of the add-device pages: Bluetooth on or off, scanning or not, the devices found and
 * the connection state of the device being connected.
 */
class ScanViewModel : ViewModel() {

    companion object {
        private val logger = Logger.tag("ScanViewModel")
    }

    private val deviceManager = AppDeviceManager.getInstance()
    private val operator = deviceManager.getBluetoothOperator()
    private val results = ArrayList<ScanDevice>()

    val mBluetoothEnabled = MutableLiveData(BluetoothUtil.isBluetoothEnable())
    val mScanState = MutableLiveData<Boolean>()
    val mScanResults = MutableLiveData<List<ScanDevice>>()
    val mConnectionState = MutableLiveData<AppConnectionData>()

    private val eventCallback = object : BluetoothEventCallback() {
        override fun onAdapterStatus(enabled: Boolean) {
            update(mBluetoothEnabled, enabled)
        }

        override fun onDiscoveryStatus(isBle: Boolean, isStart: Boolean) {
            // A new scan starts with an empty list.
            if (isStart) results.clear()
            update(mScanState, isStart)
        }

        override fun onDiscovery(device: BluetoothDevice?, message: BleScanMessage?) {
            device ?: return
            // Each device is listed once, with its latest advertisement.
            val found = results.firstOrNull { it.device.address.equals(device.address, true) }
            if (found != null) {
                found.message = message
                return
            }
            results.add(ScanDevice(device, message, deviceManager.getConnectionStatus(device)))
            update(mScanResults, ArrayList(results))
        }

        override fun onConnection(device: BluetoothDevice?, status: Int) {
            device ?: return
            // The link layer reports the attempt and a failed attempt; the RCSP callback below
            // reports when the watch is ready.
            val connection = when (status) {
                BluetoothProfile.STATE_CONNECTING -> AppConnection.Connecting
                BluetoothProfile.STATE_DISCONNECTED -> AppConnection.Disconnect
                else -> return
            }
            update(mConnectionState, AppConnectionData(device, connection))
        }
    }

    private val rcspCallback = object : OnRcspCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            logger.d("onConnectStateChange : $device : $state")
            device ?: return
            update(mConnectionState, AppConnectionData(device, AppConnection.from(state)))
        }
    }

    init {
        operator.registerBluetoothCallback(eventCallback)
        BluetoothManager.getInstance().registerOnRcspCallback(rcspCallback)
    }

    override fun onCleared() {
        super.onCleared()
        operator.unregisterBluetoothCallback(eventCallback)
        BluetoothManager.getInstance().unregisterOnRcspCallback(rcspCallback)
    }

    /**
     * Starts a scan of timeoutMillis; false when it could not start (Bluetooth off).
     */
    fun startScan(caller: String, timeoutMillis: Long): Boolean {
        val started = deviceManager.getDeviceScanner().startDeviceScan(timeoutMillis)
        logger.d("startScan by $caller : $started")
        if (!started) update(mBluetoothEnabled, BluetoothUtil.isBluetoothEnable())
        return started
    }

    fun stopScan() {
        deviceManager.getDeviceScanner().stopDeviceScan()
    }

    fun isScanning(): Boolean = operator.isScanning

    fun hasScanResult(): Boolean = results.isNotEmpty()

    fun connect(device: BluetoothDevice) {
        logger.d("connect : $device")
        if (!deviceManager.connect(device)) {
            update(mConnectionState, AppConnectionData(device, AppConnection.Disconnect))
        }
    }

    private fun <T> update(liveData: MutableLiveData<T>, value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }
}
