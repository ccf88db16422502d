package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

/**
 * At construction, registers a callback that finishes this task once the device leaves the
 * connected state.
 */
abstract class BleFinishTask(finishListener: FinishListener) : BaseFinishTask(finishListener) {

    val bluetoothManager: BluetoothHelper

    init {
        bluetoothManager = BluetoothHelper.getInstance()
        val listener = DisconnectFinishListener(finishListener, this)
        bluetoothManager.getCallbackManager().registerCallback(listener)
    }

    private class DisconnectFinishListener(
        private val finishListener: FinishListener,
        private val bleFinishTask: BleFinishTask,
    ) : BluetoothEventCallback() {
        override fun onConnectionStateChanged(device: BluetoothDevice, status: Int) {
            // Any state other than connected counts as finished. The callback then unregisters
            // itself, so later changes do not call onFinish again.
            if (status != BluetoothProfile.STATE_CONNECTED) {
                finishListener.onFinish()
                bleFinishTask.bluetoothManager.getCallbackManager().unregisterCallback(this)
            }
        }
    }
}
