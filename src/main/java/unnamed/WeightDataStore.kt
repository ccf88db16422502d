package unnamed

import androidx.room.Insert
import androidx.room.Query
import com.mivira.sdk.bean.health.WeightData

/**
 * Creates, stores and looks up WeightData records.
 */
interface WeightDataStore {
    /** The record of the user (cid) and watch (sn) at that day's start, or null when none is kept. */
    @Query("SELECT * FROM weight_data WHERE cid = :cid AND sn = :sn AND startTime = :startTime LIMIT 1")
    fun createWeightData(cid: Long, sn: String, startTime: Long): WeightData?
    @Insert
    fun insertWeightData(weightData: WeightData) : Long
    @Query("SELECT * FROM weight_data WHERE id = :healthId")
    fun findWeightData(healthId: Int) : WeightData
}
