/*
 * Room access to the stored nights and the daily analysis rows. SleepDao narrows mixed health
 * records to nights before inserting, deletes by user or by watch, and finds rows by their sync
 * flag for writing back. HealthDailyDataDao reads a day's row by user and start time, or
 * overwrites it.
 */
package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.health.HealthData
import com.mivira.sdk.bean.health.sleep.SleepData

/** The nights read from the watch. A night stored again for the same user, watch and day is kept once. */
@Dao
abstract class SleepDao {
    /**
     * Items that are not SleepData are dropped, so a mixed list stores only its nights.
     */
    fun insertAll(list: List<HealthData>) = insert(list.filterIsInstance<SleepData>())

    /**
     * IGNORE keeps the row already stored on a conflict, so the first copy of a night wins.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(list: List<SleepData>)

    @Query("DELETE FROM sleep_data WHERE cid = :cid")
    abstract fun deleteByCid(cid: Int): Int

    @Query("DELETE FROM sleep_data WHERE sn = :sn AND cid = :cid")
    abstract fun deleteBySn(sn: String, cid: Long): Int

    @Query("SELECT * FROM sleep_data WHERE cid = :cid AND sync = :sync")
    abstract fun findUnsynced(cid: Long, sync: Boolean): List<SleepData>

    @Update
    abstract fun update(data: SleepData)
}

/** The watch's daily analysis rows. */
@Dao
interface HealthDailyDataDao {
    @Query("SELECT * FROM health_daily_data WHERE cid = :cid AND startTime = :startTime LIMIT 1")
    fun findByCidAndTime(cid: Long, startTime: Long): com.mivira.sdk.bean.health.HealthDailyData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(data: com.mivira.sdk.bean.health.HealthDailyData): Long
}
