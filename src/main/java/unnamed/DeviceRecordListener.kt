/*
 * Callback contract that reports start, stop, added and updated device records, results and
 * per-record errors with a status.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

interface DeviceRecordListener {
    fun onStart()
    fun onStop()

    fun onRecordAdded(record: MiviRaDeviceRecord?)

    fun onRecordUpdated(
        record: MiviRaDeviceRecord?,
        state: ConnectionState
    )

    fun onResult(result: RecordEvent?)

    fun onRecordError(record: MiviRaDeviceRecord?, status: StatusResult)
}
