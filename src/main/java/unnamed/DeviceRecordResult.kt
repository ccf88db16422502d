/*
 * The outcome of a device record request; both cases may carry a null record.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

sealed class DeviceRecordResult {
        data class Success( val record: MiviRaDeviceRecord?) : DeviceRecordResult()
        /**
         * Failure keeps the record along with the error code and message.
         */
        data class Failure(val record: MiviRaDeviceRecord?, val code: Int, val message: String) : DeviceRecordResult()
    }
