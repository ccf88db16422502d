package unnamed

import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

/**
 * Once the watch's system is up, the connected watch's record takes its Bluetooth state (status,
 * connected device, battery) from the connection layer.
 */
class BtStateCallback : OnWatchCallback() {

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        if (status != 0) return
        val device = BluetoothManager.getInstance().connectedDevice ?: return
        val record = WatchDataProxyRegistry.findProxyByMac(device.address)?.miviraRecord ?: return
        BluetoothHelper.updateDeviceRecord(record)
    }
}
