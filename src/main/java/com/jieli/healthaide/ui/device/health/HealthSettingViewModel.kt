package com.jieli.healthaide.ui.device.health

import androidx.lifecycle.ViewModel
import com.jieli.jl_rcsp.impl.HealthOpImpl
import com.jieli.jl_rcsp.interfaces.OnOperationCallback
import com.jieli.jl_rcsp.model.base.BaseError
import com.jieli.jl_rcsp.model.device.health.HealthSettingInfo
import com.jieli.jl_rcsp.model.device.health.UserInfo
import unnamed.BluetoothManager
import unnamed.Logger

/**
 * The connected watch's health settings, read when the model is made. healthSettingInfo stays null
 * while no watch is connected or until the watch answers; the profile page edits its user part
 * (birthday, height, weight) and sends it back with sendUserInfo.
 */
class HealthSettingViewModel : ViewModel() {

    private val healthOp = HealthOpImpl(BluetoothManager.getInstance())

    var healthSettingInfo: HealthSettingInfo? = null
        private set

    init {
        refresh()
    }

    fun refresh() {
        val device = healthOp.connectedDevice ?: return
        healthOp.readHealthSettingInfo(device, object : OnOperationCallback<HealthSettingInfo> {
            override fun onSuccess(result: HealthSettingInfo?) {
                healthSettingInfo = result
            }

            override fun onFailed(error: BaseError?) {
                LOG.log(6, "读取健康设置失败 : $error")
            }
        })
    }

    /**
     * Writes only the user part; the watch keeps its other settings. The watch's answer replaces
     * healthSettingInfo.
     */
    fun sendUserInfo(userInfo: UserInfo) {
        val device = healthOp.connectedDevice ?: return
        val info = HealthSettingInfo().apply { this.userInfo = userInfo }
        healthOp.configHealthSettingInfo(device, info, object : OnOperationCallback<HealthSettingInfo> {
            override fun onSuccess(result: HealthSettingInfo?) {
                healthSettingInfo = result
            }

            override fun onFailed(error: BaseError?) {
                LOG.log(6, "下发用户信息失败 : $error")
            }
        })
    }

    companion object {
        private val LOG: Logger.LogBuilder = Logger.tag("HealthSetting")

        @JvmStatic
        fun getLogger(): Logger.LogBuilder = LOG
    }
}
