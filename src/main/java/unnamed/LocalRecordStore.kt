package unnamed

import com.mivira.sdk.db.HealthDatabase
import com.mivira.sdk.db.SportRecordDao
import java.util.Calendar

/**
 * How long records copied from the watch stay on the phone: as far back as the record pages list,
 * the current month and the 24 before it.
 */
class LocalRecordStore private constructor() {

    /**
     * Milliseconds of the first day, 00:00, of the oldest month kept.
     */
    fun getCutoffDate(): Long = Calendar.getInstance().run {
        DateFormatter.clearTime(this)
        set(Calendar.DAY_OF_MONTH, 1)
        add(Calendar.MONTH, -KEPT_MONTHS)
        timeInMillis
    }

    fun getSportRecordDao(): SportRecordDao = HealthDatabase.getInstance().sportRecordDao()

    companion object {
        private const val KEPT_MONTHS = 24
        private val shared by lazy { LocalRecordStore() }

        fun instance(): LocalRecordStore = shared
    }
}
