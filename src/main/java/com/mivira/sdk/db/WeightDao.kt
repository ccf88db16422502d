/*
 * Room access to stored weights: the newest reading of a user id by start time, and adding a row.
 * It also extends WeightDataStore.
 */
package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mivira.sdk.bean.health.WeightData
import unnamed.WeightDataStore

@Dao
interface WeightDao : WeightDataStore {
    /**
     * The user's latest weight.
     */
    @Query("SELECT * FROM weight_data WHERE cid = :cid ORDER BY startTime DESC LIMIT 1")
    fun findWeightData(cid: String): WeightData?

    @Insert
    fun insert(weightData: WeightData): Long
}
