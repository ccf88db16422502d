package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The GPS track of the workout the detail page shows: the phone's track that started within a
 * minute before the record's start and its end. A workout the phone did not track has none.
 */
class SportRecordDetailViewModel : ViewModel() {

    val sportListLiveData = MutableLiveData<List<SportSnapshot2>>()

    fun loadDetail(detail: SportRecordDetail) {
        viewModelScope.launch {
            sportListLiveData.value = withContext(Dispatchers.IO) {
                val start = DateFormatter.parse(detail.getStartTime())?.time ?: return@withContext emptyList()
                val from = DateFormatter.formatTime(start - TRACK_LEAD_MILLIS)
                val to = DateFormatter.formatTime(start + detail.getDuration() * 1000L)
                val track = HealthDatabase.getInstance().locationDao().findBetween(detail.getCid(), from, to)
                SportSnapshot2.decode(track?.gpsData)
            }
        }
    }

    private companion object {
        const val TRACK_LEAD_MILLIS = 60_000L
    }
}
