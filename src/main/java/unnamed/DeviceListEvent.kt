package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The bound watches as the device tab lists them, and the index of the one in use (-1 when
 * none is connected).
 */
class DeviceListEvent(var list: MutableList<MiviRaDeviceRecord>, var usingIndex: Int) {

    override fun toString(): String = "DeviceListEvent(usingIndex=$usingIndex, list=$list)"
}

/** The record list MiviRaDeviceManager.syncHistoryRecords returns is this list event. */
typealias SyncResult = DeviceListEvent
