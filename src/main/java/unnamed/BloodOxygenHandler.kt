/*
 * Handles a custom device command that carries one blood oxygen reading. The reading comes from
 * the second byte of the command's parameter data and is stored with the current time in the SDK's
 * watch data view model. A subclass hook is then called, and finally an upload is posted to a
 * background thread. The upload runs only when the login state's first flag is true and a device
 * record matches the MAC address, and any exception during it is logged rather than thrown.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.component.thread.ThreadManager
import com.jieli.jl_rcsp.model.command.custom.CustomCmd
import com.jieli.jl_rcsp.model.parameter.CustomParam
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.server.BaseResponse
import com.mivira.sdk.bean.server.record.BloodOxygenRecord
import com.mivira.sdk.bean.ui.entity.BloodOxygenEntity

open class BloodOxygenHandler :
    BaseCommandReceiver(
        COMMAND_ID
    ) {
    override fun onCommandReceived(device: BluetoothDevice, customCmd: CustomCmd) {
        val address = device.address

        // The cast throws ClassCastException if the command's param is not a CustomParam.
        val customParam = customCmd.param as CustomParam
        val data = customParam.paramData

        // The data needs at least two bytes or this throws. Byte.toInt sign-extends, so 0x62 gives
        // 98 but bytes above 0x7F give negative values.
        val bloodOxygen = data[1].toInt()

        Logger.tag("HealthData").log(Log.INFO, "${address} 获取到血氧 = $bloodOxygen")

        val currentTimeMillis = System.currentTimeMillis()
        val bloodOxygenEntity = BloodOxygenEntity()
        bloodOxygenEntity.leftTime = currentTimeMillis
        bloodOxygenEntity.bloodOxygen = bloodOxygen

        val sdkManager = SdkManager.getInstance()
        val watchDataViewModel = sdkManager.watchDataViewModel
        // The address is forced non-null here, so a device without an address throws before the
        // hook or upload runs.
        watchDataViewModel.updateBloodOxygen(address!!, bloodOxygenEntity)

        // The hook runs after the view model holds the new value and before the upload is queued,
        // on whatever thread delivered the command.
        onBloodOxygenChanged(device, bloodOxygen)
        postUpload(address, bloodOxygen)
    }

    /**
     * Empty by default; subclasses override it to react to each received reading.
     */
    open fun onBloodOxygenChanged(device: BluetoothDevice, bloodOxygen: Int) {

    }

    fun postUpload(address: String, bloodOxygen: Int) {
        // The upload makes a blocking network call, so it is queued on the ThreadManager pool
        // instead of running on the receiving thread.
        ThreadManager.getInstance().postRunnable {
            uploadBloodOxygen(address, bloodOxygen)
        }
    }

    companion object {
        @JvmField
        val PARAM_DATA = byteArrayOf(0x0A)

        /**
         * This descriptor is passed to the BaseCommandReceiver constructor and pairs 2 with
         * PARAM_DATA.
         */
        @JvmField
        val COMMAND_ID = BaseCommandReceiver.CommandDescriptor(
            2,
            PARAM_DATA
        )

        /**
         * 上传血氧
         */
        private fun uploadBloodOxygen(address: String, bloodOxygen: Int) {
            val loginState = LoginManager.getLoginState()
            // Returns without uploading when loginState.first is false or no device record matches
            // the address.
            if (!loginState.first) {
                return
            }
            val cid = loginState.second
            val miviRaDeviceRecordProxy = WatchDataProxyRegistry.findProxyByMac(address) ?: return
            val sn = miviRaDeviceRecordProxy.miviraRecord.device.sn
            try {
                // 获取数据并上报
                val uploadRecord = BloodOxygenRecord()
                uploadRecord.cid = cid
                uploadRecord.sn = sn
                uploadRecord.value = bloodOxygen
                // The timestamp is taken when the upload runs, so it can trail the leftTime stored
                // on the entity.
                uploadRecord.dataTime = DateFormatter.format(System.currentTimeMillis())

                val service = ApiClient.createHealthDataApi()
                // execute() blocks until the response arrives; a null body returns without logging
                // anything.
                val r: BaseResponse<*> = service.uploadBloodOxygen(uploadRecord).execute().body() ?: return
                Logger.tag("HealthData").log(Log.DEBUG, "上报血氧测量结果完成 : $r")
            } catch (e: Exception) {
                Logger.tag("HealthData").log(Log.ERROR, "上报血氧异常", e)
            }
        }
    }
}
