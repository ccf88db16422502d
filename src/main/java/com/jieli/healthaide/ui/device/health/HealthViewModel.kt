package com.jieli.healthaide.ui.device.health

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.mivira.sdk.bean.connect.AppConnectionData
import unnamed.AppConnection
import unnamed.BluetoothManager
import unnamed.Logger

/**
 * The watch's health settings page (HealthDeviceFragment and the pages it hosts): the RCSP
 * connection state of the watch, which closes the page when it drops, and the watch's health
 * settings, read from the connected watch.
 */
class HealthViewModel : ViewModel() {

    companion object {
        private val logger = Logger.tag("HealthSetting")
    }

    private val manager = BluetoothManager.getInstance()
    private val healthOp = HealthOpImpl(manager)

    private val connection = MutableLiveData<AppConnectionData>()
    val connectionData: LiveData<AppConnectionData> = connection

    /** The watch's health settings as last read; null until a read succeeds. */
    val healthSettingInfo = MutableLiveData<HealthSettingInfo?>()

    /** Which settings the host page asks the watch for (the read's request mask). */
    private var requestFlag = 0

    private val rcspCallback = object : OnRcspCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            device ?: return
            connection.postValue(AppConnectionData(device, AppConnection.from(state)))
        }
    }

    init {
        manager.registerOnRcspCallback(rcspCallback)
    }

    override fun onCleared() {
        super.onCleared()
        manager.unregisterOnRcspCallback(rcspCallback)
    }

    fun setRequestFlag(flag: Int) {
        requestFlag = flag
    }

    /** Reads the settings from the watch unless a read already gave them. */
    fun loadData() {
        if (healthSettingInfo.value == null) refreshData()
    }

    /** Reads the settings from the connected watch again; without a watch nothing is read. */
    fun refreshData() {
        val device = manager.connectedDevice ?: return
        logger.log(Log.DEBUG, "读取健康设置 : flag = $requestFlag")
        healthOp.readHealthSettingInfo(device, object : OnOperationCallback<HealthSettingInfo> {
            override fun onSuccess(result: HealthSettingInfo?) {
                healthSettingInfo.postValue(result)
            }

            override fun onFailed(error: BaseError?) {
                logger.log(Log.WARN, "读取健康设置失败 : $error")
            }
        })
    }
}
