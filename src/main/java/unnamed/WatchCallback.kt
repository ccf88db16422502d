/*
 * Adapts watch callbacks into two narrower hooks for subclasses. The connection and watch-info
 * overrides are final, call the base implementation first and then forward only complete data: a
 * non-null device with a mapped connection state, or a non-null device with non-empty JSON, which
 * is passed on as the file path.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback

/**
 * 手表回调, 将连接状态与当前表盘文件路径转交给子类
 */
abstract class WatchCallback : OnWatchCallback() {

    final override fun onConnectStateChange(device: BluetoothDevice?, state: Int) {
        super.onConnectStateChange(device, state)
        if (device == null) return
        // States that AppConnection.from maps to null end the call without notifying the subclass.
        onAppConnectionChanged(
            device, AppConnection.from(state) ?: return
        )
    }

    final override fun onCurrentWatchInfo(device: BluetoothDevice?, json: String?) {
        super.onCurrentWatchInfo(device, json)
        if (device == null || json.isNullOrEmpty()) {
            return
        }
        onFatFileReceived(device, json)
    }

    open fun onAppConnectionChanged(device: BluetoothDevice, appConnection: AppConnection) {}

    open fun onFatFileReceived(device: BluetoothDevice, fatFilePath: String) {}
}
