/*
 * Room data access for banner items: replacing bulk inserts, a read of every row ordered by the
 * sort column, and a full wipe of the banner table.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.mivira.sdk.bean.ui.BannerItem

@Dao
interface BannerStore {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<BannerItem>): List<Long>

    @get:Query("SELECT * FROM banner ORDER BY sort")
    val all: List<BannerItem?>?

    @Query("DELETE FROM banner")
    fun clear()
}
