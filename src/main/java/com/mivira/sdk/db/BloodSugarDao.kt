/*
 * Room queries for stored blood sugar readings: one by user and start time, a user's newest from
 * one watch, and adding a row.
 */
package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData

@Dao
interface BloodSugarDao {
    /**
     * Null when no row matches; LIMIT 1 returns a single row even if several share that time.
     */
    @Query("SELECT * FROM blood_sugar_data WHERE cid = :cid AND startTime = :time LIMIT 1")
    fun findByTime(cid: Long, time: Long): BloodSugarData?

    /**
     * The latest reading of the user from the given watch.
     */
    @Query("SELECT * FROM blood_sugar_data WHERE cid = :cid AND sn = :sn ORDER BY startTime DESC LIMIT 1")
    fun findLatest(cid: String, sn: String): BloodSugarData?

    @Insert
    fun insert(data: BloodSugarData): Long
}
