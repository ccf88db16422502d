package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivira.sdk.bean.ui.sport.SportRecordDetail
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The workout records of one month of one sport type, read from the local database for the
 * record page's month rows.
 */
class SportViewModel : ViewModel() {

    /** The records of the month row at position, or how loading them went. */
    class SyncResult(
        private val position: Int,
        private val state: UiState2?,
        private val records: List<SportRecordDetail>
    ) {
        fun position(): Int = position

        fun state(): UiState2? = state

        fun records(): List<SportRecordDetail> = records
    }

    private val result = MutableLiveData<SyncResult>()

    fun recordResult(): LiveData<SyncResult> = result

    /**
     * The user's records of the type that started from start to end (milliseconds), newest first.
     */
    fun loadRecords(position: Int, userId: String?, start: Long, end: Long, type: Int) {
        result.value = SyncResult(position, UiState2.Start, emptyList())
        val cid = userId?.toIntOrNull()
        viewModelScope.launch {
            result.value = try {
                val month = DateFormatter.getFormat("yyyy-MM").format(Date(start))
                val records = withContext(Dispatchers.IO) {
                    SportRecordManager.queryRecordsInRange(type, month, start, end, MAX_RECORDS)
                }
                SyncResult(position, UiState2.Success, records.filter { it.cid == cid }.map { SportRecordDetail(it, it.cid) })
            } catch (e: Exception) {
                SportTypeHelper.logger.log(6, "读取运动记录失败", e)
                SyncResult(position, UiState2.Failure, emptyList())
            }
        }
    }

    private companion object {
        const val MAX_RECORDS = 1000
    }
}
