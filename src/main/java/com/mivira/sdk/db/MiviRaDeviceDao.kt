package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.device.MiviRaDevice

/**
 * The watches the user has connected, one row per MAC. A removed watch keeps its row, marked
 * invalid.
 */
@Dao
interface MiviRaDeviceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdate(device: MiviRaDevice): Long

    @Query("SELECT * FROM mivira_device WHERE sn = :sn LIMIT 1")
    fun findBySn(sn: String): MiviRaDevice?

    @Query("SELECT * FROM mivira_device WHERE cid = :cid AND valid = :valid ORDER BY latestConnectedTime DESC")
    fun getDevices(cid: String, valid: Boolean): List<MiviRaDevice>

    /**
     * The MACs the watch with this SN was stored under before it got the given MAC.
     */
    @Query("SELECT mac FROM mivira_device WHERE sn = :sn AND mac != :mac")
    fun findDirtyRecord(sn: String, mac: String): List<String>

    @Query("DELETE FROM mivira_device WHERE sn = :sn AND mac != :mac")
    fun deleteDirtyRecord(sn: String, mac: String): Int
}
