/*
 * Clears per-device state: it turns off a record's repository sync, empties the capture timestamps
 * and the watch's reminder list, and drops cached contact and sync-scheduler data for the device's
 * MAC address.
 */
package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

object DeviceRecordHelper {
    fun clearDeviceData(mac: String) {
        ContactCache.clearCache(mac)
        SyncScheduler.clearDevice(mac)
    }

    fun stopRecordSync(data: MiviRaDeviceRecord) {
        val repo = MiviRaFaceManager.getRepo(data)
        repo?.setSyncEnabled(false)
    }

    /**
     * A null record still clears the capture timestamps.
     */
    fun resetDeviceState(deviceRecord: MiviRaDeviceRecord?) {
        deviceRecord?.let { stopRecordSync(it) }
        DebugCaptureCommand.getCaptureTimestamps().clear()
        val sn = deviceRecord?.device?.sn
        val proxy = WatchDataProxyRegistry.findProxyBySn(sn)
        val watchData = proxy?.watchData
        watchData?.reminderListData?.value = ArrayList()
        deviceRecord?.device?.mac?.let { m -> clearDeviceData(m) }
    }
}
