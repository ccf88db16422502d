package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Something changed on a bound watch's record that its page shows: the battery, or a firmware
 * upgrade the server offers (mustUpgrade when the upgrade is mandatory).
 */
sealed class RecordEvent(val record: MiviRaDeviceRecord) {

    class Battery(record: MiviRaDeviceRecord) : RecordEvent(record)

    class UpgradeAvailable(record: MiviRaDeviceRecord, val mustUpgrade: Boolean) : RecordEvent(record)

    override fun toString(): String = "${javaClass.simpleName}(${record.device?.mac})"
}
