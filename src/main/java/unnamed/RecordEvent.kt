package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * A change of a watch record's properties that the device screens show.
 */
sealed class RecordEvent(val record: MiviRaDeviceRecord) {

    /** The record's battery level changed. */
    class Battery(record: MiviRaDeviceRecord) : RecordEvent(record)

    /** A firmware upgrade is available; [mustUpgrade] when the server requires it. */
    class UpgradeAvailable(record: MiviRaDeviceRecord, val mustUpgrade: Boolean) : RecordEvent(record)

    override fun toString(): String = "${javaClass.simpleName}(${record.device?.mac})"
}
