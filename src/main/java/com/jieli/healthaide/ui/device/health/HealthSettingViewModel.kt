package com.jieli.healthaide.ui.device.health

import android.bluetooth.BluetoothDevice
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.jl_filebrowse.interfaces.OperatCallback
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.impl.RcspOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.health.FallDetection
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.HeartRateMeasure
import com.jieli.jl_rcsp.model.device.health.LiftWristDetection
import com.jieli.jl_rcsp.model.device.health.SleepDetection
import com.jieli.jl_rcsp.model.device.health.UserInfo
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.connect.AppConnectionData
import com.mivira.sdk.bean.device.HealthSettingValue
import unnamed.AppConnection
import unnamed.BluetoothManager
import unnamed.CommandSender
import unnamed.CustomCmdDispatcher
import unnamed.DrinkReminderHandler
import unnamed.Logger
import unnamed.SedentaryReminderHandler

/**
 * The connected watch's health settings: the settings host (HealthDeviceFragment) and the pages it
 * holds, and the user part the profile page edits. The settings are read from the watch when the
 * model is made; every change is sent to the watch, and what the watch then holds is published
 * again. The drink-water and sedentary reminders are custom commands of their own, asked for by
 * loadData. The settings last read are shared by every model, so that a page opened in another
 * activity (the fall-detection contact) and the page under it show the same watch.
 */
class HealthSettingViewModel : ViewModel() {

    private val manager = BluetoothManager.getInstance()
    private val healthOp = HealthOpImpl(manager)

    private val connection = MutableLiveData<AppConnectionData>()
    val connectionData: LiveData<AppConnectionData> = connection

    /** The watch's health settings as last read or written; null until the watch answers. */
    val settingInfoLiveData: LiveData<HealthSettingInfo?> = settings

    val healthSettingInfo: HealthSettingInfo?
        get() = settings.value

    private val drinkWater = MutableLiveData<HealthSettingValue?>()
    val drinkWaterLiveData: LiveData<HealthSettingValue?> = drinkWater

    private val sedentary = MutableLiveData<HealthSettingValue?>()
    val sedentaryLiveData: LiveData<HealthSettingValue?> = sedentary

    /** Which settings the host page asks the watch for (the read's request mask). */
    private var requestFlag = 0

    private val rcspCallback = object : OnRcspCallback() {
        override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
            device ?: return
            connection.postValue(AppConnectionData(device, AppConnection.from(state)))
        }
    }

    private val drinkWaterReceiver = object : DrinkReminderHandler() {
        override fun onSettingReceived(device: BluetoothDevice, value: HealthSettingValue) {
            drinkWater.value = value
        }
    }

    private val sedentaryReceiver = object : SedentaryReminderHandler() {
        override fun onSettingReceived(device: BluetoothDevice, value: HealthSettingValue) {
            SdkManager.getInstance().appDataViewModel.saveSedentarySetting(value)
            sedentary.value = value
        }
    }

    init {
        manager.registerOnRcspCallback(rcspCallback)
        CustomCmdDispatcher.addListener(drinkWaterReceiver)
        CustomCmdDispatcher.addListener(sedentaryReceiver)
        refreshData()
    }

    override fun onCleared() {
        super.onCleared()
        manager.unregisterOnRcspCallback(rcspCallback)
        CustomCmdDispatcher.removeListener(drinkWaterReceiver)
        CustomCmdDispatcher.removeListener(sedentaryReceiver)
    }

    fun setRequestFlag(flag: Int) {
        requestFlag = flag
    }

    /** Asks the watch for its drink-water and sedentary reminders; their answers fill the live data. */
    fun loadData() {
        CommandSender.send("查询喝水提醒", DrinkReminderHandler.buildQueryCommand())
        CommandSender.send("查询久坐提醒", SedentaryReminderHandler.buildQueryCommand())
    }

    /** Reads the settings from the connected watch again; without a watch nothing is read. */
    fun refreshData() {
        val device = healthOp.connectedDevice ?: return
        LOG.log(Log.DEBUG, "读取健康设置 : flag = $requestFlag")
        healthOp.readHealthSettingInfo(device, object : OnOperationCallback<HealthSettingInfo> {
            override fun onSuccess(result: HealthSettingInfo?) {
                settings.value = result
            }

            override fun onFailed(error: BaseError?) {
                LOG.log(Log.WARN, "读取健康设置失败 : $error")
            }
        })
    }

    fun updateHeartRateMeasure(measure: HeartRateMeasure) =
        configure(HealthSettingInfo().apply { heartRateMeasure = measure }, null)

    fun updateSleepDetection(detection: SleepDetection) =
        configure(HealthSettingInfo().apply { sleepDetection = detection }, null)

    /** The goal is the app's own (kept per watch by the page); the pages showing it draw it again. */
    fun updateSleepGoal(hour: Int, minute: Int) {
        LOG.log(Log.DEBUG, "睡眠目标 : $hour:$minute")
        settings.value = settings.value
    }

    fun updateFallDetection(detection: FallDetection) = saveFallDetection(detection, null)

    fun saveFallDetection(detection: FallDetection, callback: OperatCallback?) =
        configure(HealthSettingInfo().apply { fallDetection = detection }, callback)

    fun saveLiftWristDetection(detection: LiftWristDetection, callback: OperatCallback?) =
        configure(HealthSettingInfo().apply { liftWristDetection = detection }, callback)

    /** Writes only the user part (birthday, height, weight); the watch keeps its other settings. */
    fun sendUserInfo(userInfo: UserInfo) = configure(HealthSettingInfo().apply { this.userInfo = userInfo }, null)

    fun saveDrinkWater(value: HealthSettingValue) = CommandSender.send(
        "设置喝水提醒",
        DrinkReminderHandler.buildSetCommand(value.status, value.startHour, value.startMin, value.endHour, value.endMin, value.period)
    )

    fun saveSedentary(value: HealthSettingValue) =
        CommandSender.send("设置久坐提醒", SedentaryReminderHandler.buildSetCommand(value))

    /**
     * Sends the parts of [info] that are set. The watch's answer is published; on a failure the
     * settings are read again, since the pages edit the published settings before sending them.
     */
    private fun configure(info: HealthSettingInfo, callback: OperatCallback?) {
        val device = healthOp.connectedDevice
        if (device == null) {
            callback?.onError(RcspOpImpl.ERR_DEVICE_NOT_CONNECTED)
            return
        }
        healthOp.configHealthSettingInfo(device, info, object : OnOperationCallback<HealthSettingInfo> {
            override fun onSuccess(result: HealthSettingInfo?) {
                settings.value = result
                callback?.onSuccess()
            }

            override fun onFailed(error: BaseError?) {
                LOG.log(Log.WARN, "下发健康设置失败 : $error")
                refreshData()
                callback?.onError(error?.code ?: RcspOpImpl.ERR_OPERATION_FAILED)
            }
        })
    }

    companion object {
        private val LOG: Logger.LogBuilder = Logger.tag("HealthSetting")

        private val settings = MutableLiveData<HealthSettingInfo?>()

        @JvmStatic
        fun getLogger(): Logger.LogBuilder = LOG

        @JvmStatic
        fun logger(): Logger.LogBuilder = LOG
    }
}

/** The settings host's name for the model. */
typealias HealthViewModel = HealthSettingViewModel

/** The health options list's name for the model. */
typealias HealthOptionsViewModel = HealthSettingViewModel
