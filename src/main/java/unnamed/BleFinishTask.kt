/*
 * Base for tasks that end when the Bluetooth link drops. On construction it registers a callback
 * with AppDeviceManager. The first connection state other than STATE_CONNECTED then calls the
 * finish listener and removes the callback, so the task finishes at most once that way.
 * unregisterOpCallback can also be called directly to stop listening.
 */
package unnamed

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import com.jieli.bluetooth_connect.interfaces.callback.BluetoothEventCallback

abstract class BleFinishTask(finishListener: FinishListener) : BaseTask(finishListener) {

    val bluetoothManager: BluetoothManager
    private val listener: DisconnectFinishListener

    init {
        bluetoothManager = BluetoothManager.getInstance()
        listener = DisconnectFinishListener(finishListener, this)
        // Registration happens during construction, so a reported disconnect can finish the task
        // as soon as the object exists.
        AppDeviceManager.getInstance().addEventCallback(listener)
    }

    /**
     * Stops listening for the disconnection, so it no longer finishes this task.
     */
    fun unregisterOpCallback() {
        AppDeviceManager.getInstance().removeEventCallback(listener)
    }

    /**
     * Reacts to a state change of any device, because the device argument is never checked. Any
     * status that is not STATE_CONNECTED counts as a drop, including intermediate states such as
     * connecting.
     */
    private class DisconnectFinishListener(
        private val finishListener: FinishListener,
        private val bleFinishTask: BleFinishTask,
    ) : BluetoothEventCallback() {
        override fun onConnectionStateChanged(device: BluetoothDevice, status: Int) {
            if (status != BluetoothProfile.STATE_CONNECTED) {
                // onFinish runs before the callback is removed, so the finish listener is notified
                // even if removal fails.
                finishListener.onFinish()
                bleFinishTask.unregisterOpCallback()
            }
        }
    }
}
