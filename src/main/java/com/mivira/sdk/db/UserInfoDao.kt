/*
 * Room access to the user_info table: read every profile, insert or replace one, update one, or
 * clear the table.
 */
package com.mivira.sdk.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.mivira.sdk.bean.user.MiviRaUserInfo

@Dao
interface UserInfoDao {
    @Query("SELECT * FROM user_info")
    fun getAll(): List<MiviRaUserInfo>

    /**
     * REPLACE overwrites a stored profile with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(userInfo: MiviRaUserInfo)

    @Update
    fun update(userInfo: MiviRaUserInfo)

    @Query("DELETE FROM user_info")
    fun deleteAll()
}
