/*
 * Loads blood-pressure chart data for a device and time range, and publishes it through dataVo.
 * refresh asks BloodPressureRepository for the data with callback as the listener. callback then
 * pushes each loaded chart into dataVo, which observers reach through getDataVo.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import com.mivira.sdk.bean.server.chart.BloodPressureChart

class BloodPressureViewModel : ViewModel() {

    private val dataVo = ObservableData<BloodPressureChart>()

    private val callback = object : BloodPressureRepository.BloodPressureChartListener {
        override fun onChartLoaded(key: BloodSugarKey, bloodPressureChart: BloodPressureChart) {
            Logger.tag("BloodPressureVM")
                .log(Log.DEBUG, "MiviRaBloodPressureViewModel收到Server数据 : $bloodPressureChart")
            getDataVo().update(bloodPressureChart)
        }
    }

    fun getDataVo() = dataVo

    fun refresh(deviceSn: String, startTime: Long, endTime: Long, type: Int) {
        Logger.tag("BloodPressureVM").log(
            Log.DEBUG,
            "查询血压数据($type) from ${DateFormatter.formatTime(startTime)} to ${
                DateFormatter.formatTime(endTime - 1)
            }"
        )
        // The repository gets endTime - 1, so an exclusive end such as the start of the next day
        // becomes the last instant of the requested range.
        BloodPressureRepository.loadBloodPressure(
            deviceSn,
            startTime,
            endTime - 1,
            type,
            callback
        )
    }


}
