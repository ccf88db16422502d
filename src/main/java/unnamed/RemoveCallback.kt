/*
 * Logs each success or failure reported for a device record under the "Remove" tag, prefixed with
 * the name it was built with; being open, subclasses may override either.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

open class RemoveCallback(private val name: String) : DeviceRecordCallback {
    override fun onSuccess(record: MiviRaDeviceRecord?) {
        Logger.tag("Remove").log(3, "$name onSuccess : $record")
    }

    override fun onFailure(record: MiviRaDeviceRecord?, code: Int, message: String?) {
        Logger.tag("Remove").log(3, "$name onFailure : $code : $message : $record")
    }

}
