package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import com.mivira.sdk.bean.health.BloodPressureData

/**
 * Stores one blood pressure record, replacing the one of the same user, watch and time, and gives
 * its row id.
 */
@Dao
interface BloodPressureTimeExtractor {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun toTimestamp(row: BloodPressureData): Long
}
