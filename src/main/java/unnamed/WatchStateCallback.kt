package unnamed

import android.bluetooth.BluetoothDevice
import android.util.Log
import com.jieli.jl_rcsp.impl.RcspOpImpl
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.mivira.sdk.SdkManager

/**
 * Once the watch's system is up, its battery level (from the watch's device info) goes to its
 * record and to the screens' battery data.
 */
class WatchStateCallback(private val entryManager: RcspOpImpl) : OnWatchCallback() {

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        if (status != 0) return
        val device = entryManager.connectedDevice ?: return
        val battery = entryManager.getDeviceInfo(device)?.quantity ?: return
        val mac = device.address
        WatchDataProxyRegistry.findProxyByMac(mac)?.miviraRecord?.let {
            MiviRaDeviceManager.updateBattery(it, battery)
        }
        SdkManager.getInstance().watchDataViewModel.updateBattery(mac, battery)
    }

    override fun onWatchSystemException(device: BluetoothDevice?, type: Int) {
        super.onWatchSystemException(device, type)
        Logger.tag("WatchState").log(Log.WARN, "手表系统异常 : ${device?.address} : $type")
    }
}
