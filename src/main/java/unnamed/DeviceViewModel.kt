/*
 * Exposes the device records and their connection, reconnection, error and deletion results to the
 * UI through LiveData fields. In init it registers a watch callback with the Bluetooth manager and
 * a record listener with the device repository, and onCleared removes both. Listener events, the
 * history sync and the reconnect callback each end by writing one of those fields. Reconnection
 * keeps state: reconnect stores the record being retried, and onReconnectStart and the result
 * callback read it before the callback clears it. For some selected records that are disconnected,
 * health values are fetched from a server, at most every 15 seconds per MAC, and written into that
 * device's watch data.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity
import com.mivira.sdk.bean.ui.entity.BloodPressureEntity
import com.mivira.sdk.bean.ui.entity.BloodSugarEntity
import com.mivira.sdk.bean.ui.entity.HeartRateEntity
import com.mivira.sdk.bean.ui.entity.SleepEntity
import com.mivira.sdk.bean.ui.entity.StepEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

open class DeviceViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        val deviceLogger = Logger.tag("DeviceViewModel")
        private val device4gLogger = Logger.tag("Device4G")
    }

    private val manager = BluetoothManager.getInstance()
    val repository = MiviRaDeviceManager
    /**
     * Holds the record that reconnect is retrying. reconnect sets it, and the reconnect callbacks
     * and cancelReconnect set it back to null; onReconnectStart posts nothing while it is null.
     */
    private var reconnectingRecord: MiviRaDeviceRecord? = null
    val connectStateLiveData = MutableLiveData<ConnectionStateEvent>()
    val reconnectStateLiveData = MutableLiveData<ReconnectState>()

    val recordListLiveData = MutableLiveData<DeviceListEvent>()
    val errorStateLiveData = MutableLiveData<ErrorState>()
    val propertyStateLiveData = MutableLiveData<RecordEvent>()
    val deleteStateLiveData = MutableLiveData<DeviceRecordResult>()

    private val watchCallback = object : OnWatchCallback() {
        override fun onRcspInit(device: BluetoothDevice?, isInit: Boolean) {
            super.onRcspInit(device, isInit)
            deviceLogger.log(Log.INFO, "-onRcspInit- isInit = $isInit")
        }

        override fun onWatchSystemInit(isInitSuccess: Int) {
            deviceLogger.log(Log.INFO, "MiviRaWatchViewModel.onWatchSystemInit : $isInitSuccess")
            val device = manager.connectedDevice
            // Only a non-zero result counts as a failure; zero is ignored.
            if (isInitSuccess != 0) {
                connectionHelper.handleInitFailure(device)
            }
        }
    }

    val deviceListener = object : DeviceRecordListener {
        override fun onRecordAdded(record: MiviRaDeviceRecord?) {
            deviceLogger.d("有新设备添加成功 onAddDevice : $record")
            syncHistoryRecordList("ViewModel收到新增设备 : $record")
        }

        override fun onRecordUpdated(record: MiviRaDeviceRecord?, btConnection: ConnectionState) {
            // The record must be non-null; otherwise nothing is logged or posted.
            if (record == null) return

            deviceLogger.log(Log.INFO, "onDeviceConnectStateChanged : ${record.device.mac} : $btConnection")

            // Does nothing until a history sync has filled recordListLiveData. Once it has, the
            // same list object is changed in place and posted again.
            val oldListBean = recordListLiveData.value ?: return
            val list = oldListBean.list ?: mutableListOf()
            for (item in list) {
                // The status is written only when the record is found in the current list, and the
                // scan stops at the first match.
                if (item == record) {
                    record.status = btConnection
                    break
                }
            }
            // The best index is computed again after the status change, so a connect or disconnect
            // can move the highlighted entry.
            oldListBean.usingIndex = repository.findBestRecordIndex(list)
            deviceLogger.d("onDeviceConnectStateChanged viewModel(${this@DeviceViewModel}) post : $oldListBean")
            // These are setValue calls, which LiveData allows only on the main thread, so this
            // listener must be called there. The connection event is posted before the updated
            // list.
            connectStateLiveData.value = ConnectionStateEvent(record, btConnection)
            recordListLiveData.value = oldListBean
        }

        override fun onResult(en: RecordEvent?) {
            deviceLogger.d("onDevicePropertyUpdate : $en")
            if (en == null) return
            propertyStateLiveData.value = en
        }

        override fun onStart() {
            syncHistoryRecordList("server_changed")
        }

        override fun onStop() {
            syncHistoryRecordList("local_changed")
        }


        override fun onRecordError(
            record: MiviRaDeviceRecord?,
            failReason: StatusResult,
        ) {
            // The failure is logged before the null check, so a null record is still logged but
            // never posted.
            val result = failReason.code
            val msg = failReason.message
            deviceLogger.d("ViewModel 新增设备异常 : $record : $result : $msg")
            if (record == null) return
            val mac = record.device.mac
            // The branches are checked in order. ErrorResult always maps to Unknown. A
            // CancelResult maps to Pending only when its code is 10004; for example, a
            // CancelResult with code 5 falls through to DefaultError(5, mac).
            val err = when {
                failReason is StatusResult.ErrorResult -> {
                    ErrorState.Unknown
                }

                failReason is StatusResult.CancelResult &&
                        result == 10004 -> ErrorState.Pending

                else -> ErrorState.DefaultError(result, mac)
            }
            // postValue is used here, so this callback may run on any thread.
            errorStateLiveData.postValue(err)
        }
    }

    init {
        manager.registerOnWatchCallback(watchCallback)
        repository.addCallback(deviceListener)
    }

    fun cancelReconnect() {
        val opObj = AppDeviceManager.getInstance().bluetoothOp
        val connectingDevice = opObj.connectingDevice
        val watchDataViewModel = SdkManager.getInstance().watchDataViewModel
        val currDevice = watchDataViewModel.selectedRecord
        Logger.tag("Reconnect").d(
            "当前正在重连的设备 = $connectingDevice, 当前选中的设备 = $currDevice")
        // Nothing changes unless both a connecting device and a selected record exist. The
        // disconnect also needs the MACs to match ignoring case, so "AA:BB" matches "aa:bb". The
        // stored record is cleared whenever both exist, even if the MACs differ.
        if (connectingDevice != null &&
            currDevice != null) {
            if (connectingDevice.address.equals(currDevice.device.mac, true)) {
                Logger.tag("Reconnect").d("取消重连 : $reconnectingRecord 然后置null")
                repository.handleDisconnect(currDevice)
            }
            // This clears the record without posting a reconnect state, so observers get no
            // Failure or Success for a cancelled attempt.
            reconnectingRecord = null
        }
    }

    fun getDeviceInfo(device: BluetoothDevice?) = manager.getDeviceInfo(device)

    /**
     * A watch whose system fails to initialise is only logged here; the home screen restores the
     * watch's file system (see HomeViewModel).
     */
    inner class ConnectionHelper {
        fun handleInitFailure(device: BluetoothDevice?) {
            deviceLogger.log(Log.WARN, "手表系统初始化失败 : $device")
        }
    }

    private val connectionHelper = ConnectionHelper()

    /**
     * Removing both registrations leaves the manager and repository with no listener that points
     * back into this cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        deviceLogger.d("DeviceViewModel.onCleared()")
        manager.unregisterOnWatchCallback(watchCallback)
        repository.removeCallback(deviceListener)
    }

    fun onSelectedDeviceChanged(record: MiviRaDeviceRecord) {
        val device = record.device
        // Only devices of miviraType 2 that are currently Disconnected are queried from the
        // server.
        if (device.miviraType != 2) return
        val oldStatus = record.status
        if (oldStatus != ConnectionState.Disconnected) return
        val mac = record.device.mac
        val sn = record.device.sn
        val now = System.currentTimeMillis()
        // Query the server at most once every 15 seconds per device
        val lastReconnectTime = lastReconnectTimes[mac] ?: 0L
        // For example, after a query at 10000 ms, a call at 20000 returns because the gap is under
        // 15000, while a call at 25000 queries again. The time is recorded before the request
        // finishes, so a failed request still blocks retries for the full window.
        if (now - lastReconnectTime < 15000) return
        lastReconnectTimes[mac] = now
        device4gLogger.d("4G手表-未连接-从服务器查询数据")
        viewModelScope.launch {
            update4gHealthData(mac, sn!!)
        }
    }

    fun onReconnectStart() {
        // Returns when no retry is in progress, so reconnect must store the record before calling
        // this.
        val currDevice = reconnectingRecord ?: return
        val state = ReconnectState.Start(currDevice)
        deviceLogger.d("重连.onStart(), setStatus = $state")
        reconnectStateLiveData.postValue(state)
    }

    /**
     * Any record found in the cache is disconnected and its last-connected entry cleared first,
     * even when retryRecord is null and no reconnect follows.
     */
    fun reconnect(retryRecord: MiviRaDeviceRecord?) {
        val lifecycleObj = SdkManager.getInstance().appLifecycleObserver
        lifecycleObj.userStartReconnect()
        val history = MiviRaDeviceCache.latestRecord
        if (history != null) {
            deviceLogger.d("重连前发现有设备已经连接, 先断开 : $history")
            val appDataViewModel = SdkManager.getInstance().appDataViewModel
            appDataViewModel.clearLastConnectedDevice(history.device.mac)
            repository.disconnectBluetooth(history, "reconnectHistory")
        }
        if (retryRecord == null) return
        deviceLogger.d("重连设备 : $retryRecord")
        // Stored before onReconnectStart and updateConnectState, because both the start state and
        // the later callbacks read it.
        this.reconnectingRecord = retryRecord
        onReconnectStart()
        repository.updateConnectState(retryRecord, reconnectCallback)
    }

    private val reconnectCallback = object : ReconnectHelper.Callback {
        override fun onFailed(i: Int, bundle: Bundle?) {
            // If the bundle or the key is missing, the failure is still posted with an empty MAC.
            val mac = bundle?.getString("key_mac") ?: ""
            // The state captures reconnectingRecord before it is cleared on the next lines;
            // Success does the same.
            val state = ReconnectState.Failure(mac, reconnectingRecord, i)
            deviceLogger.d("ViewModel重连.onFailed : $state")
            reconnectStateLiveData.postValue(state)
            reconnectingRecord = null
        }

        override fun onSuccess(device: MiviRaDevice) {
            val state = ReconnectState.Success(reconnectingRecord)
            deviceLogger.d("ViewModel重连.onSuccess : $device : $state")
            reconnectStateLiveData.postValue(state)
            reconnectingRecord = null
        }
    }

    /**
     * Keyed by MAC. Entries are only added or overwritten here and never removed.
     */
    private val lastReconnectTimes = HashMap<String, Long>()

    /**
     * Open so that subclasses can change how the list is refreshed. It is called after a record is
     * added and from the repository's onStart and onStop.
     */
    open fun syncHistoryRecordList(caller: String) {
        // Passes the CoroutineExceptionHandler key, so this element replaces any inherited
        // handler. A failing sync is then only logged, and recordListLiveData keeps its previous
        // value.
        val e = SyncExceptionHandler(CoroutineExceptionHandler)
        deviceLogger.d("syncHistoryRecordList by : $caller")
        viewModelScope.launch(e) {
            // The repository call runs on Dispatchers.IO. The result is posted back on
            // viewModelScope's dispatcher.
            val result = withContext(Dispatchers.IO) {
                val listBean = repository.syncHistoryRecords(caller)
                val list = listBean.list
                val total = listBean.usingIndex
                // Used only in the log: an empty list shows -1 instead of 0.
                val count = if (list.isEmpty()) -1 else list.size
                deviceLogger.d("listBean($count) = $total : $list")
                listBean
            }
            deviceLogger.d("$caller syncHistoryRecordList viewModel(${this@DeviceViewModel.hashCode()}) post : $result")
            recordListLiveData.value = result
        }
    }

    class SyncExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Logs the exception and prints its stack trace without rethrowing it. This only
            // applies to uncaught failures of the launched sync coroutine.
            deviceLogger.d("syncHistoryRecordList exception : ${exception.message}} : $exception")
            exception.printStackTrace()
        }
    }

    fun deleteDevice(record: MiviRaDeviceRecord?) {
        deviceLogger.d("ViewModel删除设备 : $record")
        if (record == null) return
        // Each override calls super first so that the base RemoveCallback still runs before the
        // result is posted. A null message is posted as "".
        repository.removeDevice(record, object : RemoveCallback("ViewModel删除设备") {
            override fun onFailure(record: MiviRaDeviceRecord?, i: Int, message: String?) {
                super.onFailure(record, i, message)
                val result = DeviceRecordResult.Failure(record, i, message ?: "")
                deleteStateLiveData.postValue(result)
            }

            override fun onSuccess(record: MiviRaDeviceRecord?) {
                super.onSuccess(record)
                val result = DeviceRecordResult.Success(record)
                deleteStateLiveData.postValue(result)
            }
        })
    }

    /**
     * Runs in viewModelScope, which uses the main dispatcher, so the watch data fields below are
     * assigned on the main thread.
     */
    suspend fun update4gHealthData(mac: String, sn: String) {
        val dataApi = ApiClient.createDataApi()
        // Any exception from the request becomes null and ends the update silently, the same as a
        // non-200 code or a missing body.
        val response = try {
            dataApi.fetchHealth(sn)
        } catch (e: Exception) {
            null
        }
        device4gLogger.d("4G手表Health : $sn : $response}")
        if (response == null || response.code != 200) return
        val healthData = response.t ?: return
        device4gLogger.d("Health = $healthData")
        val now = System.currentTimeMillis()
        // Returns when no proxy is registered for this MAC or the proxy has no watch data, so the
        // fetched values are then dropped.
        val proxy = WatchDataProxyRegistry.findProxyByMac(mac) ?: return
        val watchData = proxy.watchData ?: return

        // Step data is applied even when healthDataLast is missing. In that case the method
        // returns right after updating steps.
        healthData.motionDataDay?.let {
            val data = StepEntity()
            data.steps = it.step
            data.heatQuantity = it.calories.toInt()
            data.distance = it.distance
            watchData.stepData.value = data
        }

        val todayData = healthData.healthDataLast ?: return
        var value: Int

        // A missing reading is written as 0 rather than skipped, so it overwrites the previous
        // value.
        value = todayData.heartRateValue ?: 0
        device4gLogger.d("$sn 更新心率数据 = $value")
        val hrData = HeartRateEntity()
        hrData.lastHeartBeat = value
        hrData.leftTime = now
        hrData.rightTime = now
        watchData.heartRateData.value = hrData

        val lowValue = todayData.lowPressureValue ?: 0
        val highValue = todayData.highPressureValue ?: 0
        device4gLogger.d("$sn 更新血压数据 = $highValue - $lowValue")
        val bloodPressureData = BloodPressureEntity()
        bloodPressureData.lowPressure = lowValue
        bloodPressureData.highPressure = highValue
        // Only leftTime is set for blood pressure and blood oxygen, while heart rate sets both
        // leftTime and rightTime to now.
        bloodPressureData.leftTime = now
        watchData.bloodPressureData.value = bloodPressureData

        value = todayData.bloodOxygenValue ?: 0
        device4gLogger.d("$sn 更新心氧数据 = $value")
        val bloodOxygenData = BloodOxygenEntity()
        bloodOxygenData.bloodOxygen = value
        bloodOxygenData.leftTime = now
        watchData.bloodOxygenData.value = bloodOxygenData

        val sleepTotalSeconds = todayData.sleepTotalValue ?: 0
        // Integer division drops the remainder; for example, 5430 seconds become 90 minutes.
        val sleepTotalMinutes = sleepTotalSeconds / 60
        device4gLogger.d("$sn 更新睡眠数据 = $sleepTotalMinutes")
        val sleepRecord = SleepEntity()
        sleepRecord.totalSleepMinutes = sleepTotalMinutes
        sleepRecord.time = now
        watchData.sleepData.value = sleepRecord

        val bloodSugarFloat = todayData.bloodSugarValue ?: 0f
        device4gLogger.d("$sn 更新血糖数据 = $bloodSugarFloat")
        val bloodSugarRecord = BloodSugarEntity()
        // Blood sugar is stored as an integer in tenths
        bloodSugarRecord.bloodSugarValue = (bloodSugarFloat * 10).toInt()
        bloodSugarRecord.time = now
        watchData.bloodSugarData.value = bloodSugarRecord
    }
}
