package unnamed

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * The watch's device events: factory reset, the capture page (enter, shoot, exit) and battery.
 * Held by MiviRaWatchManager.
 */
interface DeviceEventListener {

    fun onRestoreFactory(record: MiviRaDeviceRecord)

    fun onEnterCapture()

    fun onStartCapture()

    fun onExitCapture()

    fun onBatteryUpdate(record: MiviRaDeviceRecord, battery: Int)
}
