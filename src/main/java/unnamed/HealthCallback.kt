package unnamed

import android.bluetooth.BluetoothDevice
import com.jieli.jl_rcsp.interfaces.rcsp.OnRcspEventListener
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback
import com.jieli.jl_rcsp.model.device.health.HealthData
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.ui.entity.StepEntity

/**
 * Once the watch's system is up, the watch's step counts (with distance and calories) reach the
 * screens' step data of that watch.
 */
class HealthCallback : OnWatchCallback() {

    private val stepListener = object : OnRcspEventListener() {
        override fun onHealthDataChange(device: BluetoothDevice?, data: HealthData?) {
            if (device == null || data == null || data.type != HealthData.TYPE_STEP) return
            val values = data.values ?: return
            if (values.isEmpty()) return
            val entity = StepEntity()
            entity.steps = values[0]
            // The watch reports today's distance (m) and calories (kcal) with the steps.
            entity.distance = values.getOrElse(1) { 0 }
            entity.heatQuantity = values.getOrElse(2) { 0 }
            SdkManager.getInstance().watchDataViewModel.updateStep(device.address, entity)
        }
    }

    override fun onWatchSystemInit(status: Int) {
        super.onWatchSystemInit(status)
        if (status != 0) return
        // Duplicates are dropped by the manager, so a second init adds nothing.
        MiviRaWatchManager.addListenerAsync(stepListener)
    }
}
