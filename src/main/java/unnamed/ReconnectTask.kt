package unnamed

import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * One request to connect a watch record again, with who waits for the result.
 */
class ReconnectTask(val record: MiviRaDeviceRecord, val callback: ReconnectHelper.Callback?) {

    val device: MiviRaDevice?
        get() = record.device

    val mac: String
        get() = record.device?.mac ?: ""

    override fun toString(): String = "ReconnectTask(mac=$mac)"
}
