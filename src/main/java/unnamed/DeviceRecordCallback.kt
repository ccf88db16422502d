package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Result of an operation on a watch record, such as removing it.
 */
interface DeviceRecordCallback {
    fun onSuccess(record: MiviRaDeviceRecord?)

    fun onFailure(record: MiviRaDeviceRecord?, code: Int, message: String?)
}

typealias OnRecordRemoveListener = DeviceRecordCallback

typealias RemoveResultCallback = DeviceRecordCallback
