/*
 * Relays the result of removing one device's history record to an optional OnRecordRemoveListener,
 * after the LogCallback base has handled it, reporting the caller's MiviRaDeviceRecord rather than
 * the library's HistoryRecord.
 */
package unnamed

import com.jieli.bluetooth_connect.bean.history.HistoryRecord
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class DeleteRecordCallback(
    title: String,
    private val callback: OnRecordRemoveListener?,
    private val deviceRecord: MiviRaDeviceRecord
) :
    HistoryCallbacks.LogCallback(title) {

    override fun onFailed(errorCode: Int, message: String?) {
        super.onFailed(errorCode, message)
        callback?.onFailure(
            deviceRecord,
            errorCode,
            message
        )
    }

    override fun onSuccess(record: HistoryRecord?) {
        super.onSuccess(record)
        callback?.onSuccess(deviceRecord)
    }
}
