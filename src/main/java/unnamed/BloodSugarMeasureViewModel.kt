package unnamed

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jieli.component.thread.ThreadManager
import com.mivira.sdk.SdkManager
import com.mivira.sdk.bean.health.BloodSugarTimeProperty
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.server.record.BloodSugarRecord
import com.mivira.sdk.db.HealthDatabase
import java.util.Calendar

/**
 * The blood-sugar measure page's state: the hour the reading belongs to and the save progress
 * (0 idle, 1 saving, 2 saved).
 */
class BloodSugarMeasureViewModel : ViewModel() {
    val selectedTime = MutableLiveData<Calendar>()
    val saveState = MutableLiveData(0)

    /**
     * Keeps a reading taken by hand (value in tenths of mmol/L) for the watch [sn]: the watch's
     * blood-sugar card shows it, the local database keeps it and, with [upload], the server gets
     * it (the row is marked synced when the server took it). Nothing is kept without a signed-in
     * user.
     */
    fun saveMeasurement(sn: String?, calendar: Calendar, value: Int, property: BloodSugarTimeProperty, upload: Boolean) {
        val login = LoginManager.getLoginState()
        if (!login.first) return
        val data = BloodSugarData(login.second.toLong(), calendar.timeInMillis, value, property.value)
        data.sn = sn.orEmpty()
        SdkManager.getInstance().watchDataViewModel.saveBloodSugar(data.sn, data)
        ThreadManager.getInstance().postRunnable {
            if (upload) {
                val record = BloodSugarRecord().also {
                    it.sn = data.sn
                    it.dataTime = DateFormatter.formatDataTime(data.startTime)
                    it.value = value
                    it.timeProperty = property.value
                }
                try {
                    data.isSync = ApiClient.createHealthDataApi().uploadBloodSugar(record).execute().body()?.code == 200
                } catch (e: Exception) {
                    Logger.tag("BloodSugar").log(Log.ERROR, "上报血糖异常 : $e")
                }
            }
            HealthDatabase.getInstance().bloodSugarDao().insert(data)
            BloodSugarRepository.invalidateCache(data)
            saveState.postValue(2)
        }
    }
}
