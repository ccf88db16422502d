package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.gps.LocationEntity

/**
 * The GPS track of each workout the phone tracked, one row per user and start time.
 */
@Dao
interface LocationDao {
    @Query("SELECT * FROM sport_location WHERE cid = :cid AND startTime = :startTime LIMIT 1")
    fun find(cid: Int, startTime: String): LocationEntity?

    /**
     * The first track that started between the two times ("yyyy-MM-dd HH:mm:ss").
     */
    @Query("SELECT * FROM sport_location WHERE cid = :cid AND startTime BETWEEN :from AND :to ORDER BY startTime LIMIT 1")
    fun findBetween(cid: Int, from: String, to: String): LocationEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(entity: LocationEntity): Long
}
