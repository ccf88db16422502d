/*
 * Room database in the file health.db, at schema version 1, holding the profile, watches,
 * workouts, GPS tracks and health records. Callers get the one shared instance from getInstance,
 * reach each table through its accessor, and use cid to filter rows by the signed-in user.
 */
package com.mivira.sdk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.mivira.sdk.bean.device.MiviRaDevice
import com.mivira.sdk.bean.gps.LocationEntity
import com.mivira.sdk.bean.health.BloodPressureData
import com.mivira.sdk.bean.health.HealthDailyData
import com.mivira.sdk.bean.health.sleep.SleepData
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.health.bloodsugar.BloodSugarData
import com.mivira.sdk.bean.sport.SportRecord
import com.mivira.sdk.bean.ui.BannerItem
import com.mivira.sdk.bean.user.MiviRaUserInfo
import unnamed.AppContextHolder
import unnamed.BannerStore
import unnamed.BloodPressureTimeExtractor
import unnamed.UserSession

/**
 * The app's local database: the user's profile, the watches and the health records kept on the
 * phone.
 * Screens read it on the main thread, so main-thread queries are allowed.
 */
@Database(
    entities = [MiviRaUserInfo::class, WeightData::class, BloodSugarData::class, MiviRaDevice::class,
        BloodPressureData::class, BannerItem::class,
        SportRecord::class, LocationEntity::class, SleepData::class, HealthDailyData::class],
    version = 1,
    exportSchema = false
)
abstract class HealthDatabase : RoomDatabase() {

    abstract fun UserInfoDao(): UserInfoDao

    abstract val weightDao: WeightDao

    abstract fun bloodSugarDao(): BloodSugarDao

    abstract val miviRaDeviceDao: MiviRaDeviceDao

    abstract val bloodPressureTimeExtractor: BloodPressureTimeExtractor

    abstract fun getBannerStore(): BannerStore

    abstract fun sportRecordDao(): SportRecordDao

    abstract fun locationDao(): LocationDao

    abstract val sleepDao: SleepDao

    /** The nights are their own statistics: one row a night. */
    val sleepStatDao: SleepDao get() = sleepDao

    abstract val healthDailyDataDao: HealthDailyDataDao

    /** The signed-in user's id, 0 when nobody is. */
    val cid: Long get() = (UserSession.loginState().second ?: 0).toLong()

    companion object {
        private const val DB_NAME = "health.db"

        // Volatile makes the instance written inside the lock visible to the unlocked read in
        // getInstance.
        @Volatile
        private var instance: HealthDatabase? = null

        // With no argument, the app context from AppContextHolder is used. The context only
        // matters on the first call; later calls return the built instance.
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context = AppContextHolder.appContext): HealthDatabase {
            // Double-checked: once the database is built, the fast path skips the lock. The second
            // null check inside the lock stops two threads that both saw null from building two
            // databases on one file.
            return instance ?: synchronized(this) {
                // The application context is kept rather than the passed one, so an activity
                // passed in is not held for the singleton's life.
                instance ?: Room.databaseBuilder(context.applicationContext, HealthDatabase::class.java, DB_NAME)
                    .allowMainThreadQueries()
                    .build()
                    .also { instance = it }
            }
        }
    }
}
