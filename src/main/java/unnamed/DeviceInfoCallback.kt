/*
 * Receives basic device info read for one address and copies it into the cached device record for
 * that address, then reports the record to the WatchManager state listener.
 */
package unnamed

import android.os.Bundle

class DeviceInfoCallback(private val address: String) :
    DeviceInfoLoader.ResultListener {
    override fun onResult(bundle: Bundle) {
        // Missing keys become empty strings, so only values actually present overwrite the device
        // fields with meaningful data, and a missing version code becomes 0.
        var sn: String? = bundle.getString("sn") ?: ""
        var deviceTypeName: String? = bundle.getString("device_type_name") ?: ""
        val versionCode = bundle.getInt("version_code", 0)
        val versionName: String? = bundle.getString("version_name") ?: ""
        val onOffStr = bundle.getString("on_off_str") ?: ""
        // With no proxy, record or device for this address, the info is dropped silently and no
        // listener is notified.
        val recordProxy =
            DeviceConnectHelper.obtainRecordProxy(address)
                ?: return
        val record = recordProxy.miviraRecord ?: return
        val device = record.getDevice() ?: return
        // Serial fallback chain: reported sn, then the cached device name, then the MAC itself;
        // e.g. sn "" and cached name "" gives sn = address.
        if (sn.isNullOrEmpty()) {
            sn = OtaAddressCache.getDeviceName(address)
            if (sn.isEmpty()) {
                sn = address
            }
        }
        device.firmwareVersion = versionName
        device.firmwareVersionCode = versionCode
        device.deviceTypeName = deviceTypeName
        device.sn = sn
        device.watchFuncOnOff = onOffStr
        // The listener hears onRecordAdded every time info is read, not only the first time.
        WatchManager.getListener()?.onRecordAdded(record)
    }
}
