package unnamed

import android.bluetooth.BluetoothDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Whether a watch record belongs to [device]: same address as the record's device.
 */
class DeviceRecordMatcher(private val device: BluetoothDevice) {

    fun matches(record: MiviRaDeviceRecord): Boolean {
        return device.address.equals(record.device?.mac, ignoreCase = true)
    }
}
