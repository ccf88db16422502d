package unnamed

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_filebrowse.bean.SDCardBean
import com.jieli.jl_filebrowse.util.DeviceChoseUtil
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

/**
 * 闹钟: the watch's storages that can hold bell files, and a request to close the alarm pages once
 * the watch disconnects.
 */
class AlarmViewModel : ViewModel() {

    private val manager = BluetoothManager.getInstance()

    private val mutableDeviceList = MutableLiveData<List<SDCardBean>>()
    val deviceList: LiveData<List<SDCardBean>>
        get() = mutableDeviceList

    private val mutableFinishRequest = MutableLiveData<Boolean>()
    val finishRequest: LiveData<Boolean>
        get() = mutableFinishRequest

    private val watchCallback = object : OnWatchCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            super.onConnectStateChange(device, state)
            if (state == OnRcspCallback.CONNECTION_DISCONNECT) {
                mutableFinishRequest.postValue(true)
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
}
