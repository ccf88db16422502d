package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.sport.SportRecord

/**
 * The workout records kept on the phone, one per user and start time.
 */
@Dao
interface SportRecordDao {
    @Query("SELECT * FROM sport_record WHERE cid = :cid AND startTime = :startTime LIMIT 1")
    fun findRecord(cid: Int, startTime: String): SportRecord?

    /**
     * A record of the same user and start time is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecord(record: SportRecord): Long

    @Update
    fun update(record: SportRecord): Int

    @Delete
    fun delete(record: SportRecord): Int

    /**
     * Deletes the watch's records that started before the day ("yyyy-MM-dd").
     */
    @Query("DELETE FROM sport_record WHERE sn = :sn AND startTime < :date")
    fun deleteOlderThan(sn: String, date: String): Int

    /**
     * The user's records that are (sync = true) or are not yet (false) on the server.
     */
    @Query("SELECT * FROM sport_record WHERE cid = :cid AND sync = :sync ORDER BY startTime")
    fun getRecords(cid: String, sync: Boolean): List<SportRecord>?

    @Query("SELECT * FROM sport_record WHERE sportType = :type ORDER BY startTime DESC")
    fun queryAll(type: Int): List<SportRecord>

    /**
     * At most limit records of the type, newest first unless ascending.
     */
    @Query("SELECT * FROM sport_record WHERE sportType = :type ORDER BY CASE WHEN :ascending THEN startTime END ASC, startTime DESC LIMIT :limit")
    fun queryByType(type: Int, limit: Int, ascending: Boolean): List<SportRecord>?

    /**
     * As queryByType, for the records whose start time begins with keyword, e.g. "2024-05" for a
     * month.
     */
    @Query("SELECT * FROM sport_record WHERE sportType = :type AND startTime LIKE :keyword || '%' ORDER BY CASE WHEN :ascending THEN startTime END ASC, startTime DESC LIMIT :limit")
    fun queryByKeyword(type: Int, keyword: String, limit: Int, ascending: Boolean): List<SportRecord>?
}
