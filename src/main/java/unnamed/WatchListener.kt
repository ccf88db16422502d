package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * What the watch connection layer reports about the app's watch records: a record whose device
 * info (SN, type, firmware) was read after connecting, and the connection changes of records.
 */
interface WatchListener {

    fun onRecordAdded(record: MiviRaDeviceRecord)

    fun onConnectStateChanged(miviraRecord: MiviRaDeviceRecord, btConnection: ConnectionState)
}

typealias DeviceStateListener = WatchListener
