/*
 * A device view model that holds one device record. Its reloadRecords passes that record to
 * deleteDevice, and its history list sync only writes a log line.
 */
package unnamed

import android.app.Application
import android.bluetooth.BluetoothDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

class HistoryRecordViewModel(application: Application) : DeviceViewModel(application) {
    var record: MiviRaDeviceRecord? = null

    override fun onCleared() {
        super.onCleared()
        deviceLogger.log(3, "HistoryRecordViewModel.onCleared()")
    }


    fun isDeviceConnected(device: BluetoothDevice?): Boolean =
        AppDeviceManager.getInstance().isDeviceConnected(device)

    fun isSameDevice(device: BluetoothDevice?, other: BluetoothDevice?): Boolean =
        BluetoothHelper.isSameDevice(device, other)

    fun reloadRecords() {
        // The record may still be null here; it is passed on unchanged.
        deleteDevice(record)
    }

    override fun syncHistoryRecordList(caller: String) {
        deviceLogger.log(3, "HistoryRecordViewModel.syncHistoryRecordList 不用执行更新列表操作 by $caller")

    }
}
