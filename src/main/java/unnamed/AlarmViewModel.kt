package unnamed

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.util.DeviceChoseUtil
import com.jieli.jl_rcsp.impl.RTCOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.command.AlarmExpandCmd
import com.jieli.jl_rcsp.model.device.AlarmBean
import com.jieli.jl_rcsp.model.device.AlarmListInfo
import com.mivira.sdk.SdkManager

/**
 * 闹钟: the watch's alarms (read, add or change, switch, delete), its own bells, the storages
 * that can hold bell files, the snooze settings of an alarm, and a request to close the alarm
 * pages once the watch disconnects.
 */
class AlarmViewModel : ViewModel() {

    private val manager = BluetoothManager.getInstance()
    private val rtcOp = RTCOpImpl(manager)

    private val mutableDeviceList = MutableLiveData<List<SDCardBean>>()
    val deviceList: LiveData<List<SDCardBean>>
        get() = mutableDeviceList

    private val mutableFinishRequest = MutableLiveData<Boolean>()
    val finishRequest: LiveData<Boolean>
        get() = mutableFinishRequest

    /** The selected watch's connection, posted when it drops. */
    val connectionStateLiveData = MutableLiveData<ConnectionStateEvent>()

    /** The alarms as last read from the watch. */
    val alarmListLiveData = MutableLiveData<AlarmListInfo>()

    /** The names of the watch's own bells, by bell cluster. */
    val defaultBells = MutableLiveData<List<String>>()

    private val watchCallback = object : OnWatchCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            super.onConnectStateChange(device, state)
            if (state == OnRcspCallback.CONNECTION_DISCONNECT) {
                mutableFinishRequest.postValue(true)
                SdkManager.getInstance().watchDataViewModel.selectedRecord?.let {
                    connectionStateLiveData.postValue(ConnectionStateEvent(it, ConnectionState.Disconnected))
                }
            }
        }
    }

    init {
        manager.registerOnWatchCallback(watchCallback)
        // The storage the watch offers, if it is connected; none otherwise.
        mutableDeviceList.value = listOfNotNull(DeviceChoseUtil.getTargetDev())
    }

    override fun onCleared() {
        super.onCleared()
        manager.unregisterOnWatchCallback(watchCallback)
    }

    private fun <T> relay(callback: OnOperationCallback<Boolean>?, onResult: (T) -> Unit) =
        object : OnOperationCallback<T> {
            override fun onSuccess(result: T) {
                onResult(result)
                callback?.onSuccess(true)
            }

            override fun onFailed(error: BaseError?) {
                callback?.onFailed(error)
            }
        }

    fun readAlarmList(callback: OnOperationCallback<Boolean>?) {
        rtcOp.readAlarmList(manager.connectedDevice, relay<AlarmListInfo>(callback) { alarmListLiveData.value = it })
    }

    /** Reads the watch's own bells. */
    fun readAlarmSound(callback: OnOperationCallback<Boolean>?) {
        rtcOp.readAlarmDefaultBellList(manager.connectedDevice, relay<List<String>>(callback) { defaultBells.value = it })
    }

    /** A new alarm: now, rings once, on, with the first bell of the watch. */
    fun createAlarm(): AlarmBean = AlarmBean().apply {
        val now = java.util.Calendar.getInstance()
        hour = now.get(java.util.Calendar.HOUR_OF_DAY)
        min = now.get(java.util.Calendar.MINUTE)
        name = AppContainer.getInstance().getApplication().getString(R.string.alarm_default_name)
        isOpen = true
        bellType = AlarmBean.BELL_TYPE_DEFAULT
        bellName = defaultBells.value?.firstOrNull()
        // Not an index of the watch's alarms yet: the watch gives the next free one.
        index = -1
    }

    /** Adds the alarm or changes the one with its index; the callback gets it as the watch keeps it. */
    fun saveAlarm(alarm: AlarmBean, callback: OnOperationCallback<AlarmBean>) {
        rtcOp.addOrModifyAlarm(manager.connectedDevice, alarm, callback)
    }

    /** The switch goes to the watch; the alarms are read again whatever the outcome. */
    fun updateAlarmSwitch(alarm: AlarmBean, onResult: (Boolean) -> Unit) {
        saveAlarm(alarm, object : OnOperationCallback<AlarmBean> {
            override fun onSuccess(result: AlarmBean?) {
                onResult(true)
                readAlarmList(null)
            }

            override fun onFailed(error: BaseError?) {
                onResult(false)
                readAlarmList(null)
            }
        })
    }

    fun deleteAlarm(alarm: AlarmBean) {
        rtcOp.deleteAlarm(manager.connectedDevice, alarm, relay<Boolean>(null) { readAlarmList(null) })
    }

    fun readBellArg(index: Int, callback: OnOperationCallback<AlarmExpandCmd.BellArg>) {
        rtcOp.readAlarmBellArg(manager.connectedDevice, index, callback)
    }

    fun setBellArg(arg: AlarmExpandCmd.BellArg, callback: OnOperationCallback<Boolean>?) {
        rtcOp.setAlarmBellArg(manager.connectedDevice, arg, callback)
    }
}
