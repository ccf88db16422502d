/*
 * Keeps app-wide state for the UI and persists it in the private "mivira_data" preferences and in
 * HealthDatabase. User info moves through one path: updateUserInfo posts it to LiveData, mirrors
 * it into UserInfoCache and can upload it to the server, and getUserInfo fills it from the
 * database on first use. The last connected device, country code, location, reminder settings,
 * sleep targets and cycle data are stored as preference keys. Weight and cycle LiveData are filled
 * lazily on their first get. loadWeightFromDb returns nothing until saveConnectedDevice has stored
 * a non-empty sn.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jieli.component.utils.HandlerManager
import com.mivira.sdk.bean.device.HealthSettingValue
import com.mivira.sdk.bean.health.WeightData
import com.mivira.sdk.bean.health.womenhealth.WomenHealthData
import com.mivira.sdk.bean.ui.entity.WeightEntity
import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.bean.user.MiviRaUserInfoMapper
import com.mivira.sdk.db.HealthDatabase
import kotlinx.coroutines.launch

/**
 * Holds the app-wide user info, last connected watch, location, health settings and weight for the
 * UI. Values live in the "mivira_data" preferences and in HealthDatabase, and some are also cached
 * in LiveData.
 */
class AppDataViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only by getPrefs, so every read and write goes through that accessor and uses the same
     * preferences file.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Written only by a runnable posted to the main handler in updateUserInfo, so a new value
     * becomes visible only after the main looper runs it.
     */
    private val userInfoLiveData = MutableLiveData<MiviRaUserInfo?>()
    private val userInfoData: LiveData<MiviRaUserInfo?> = userInfoLiveData
    /**
     * When set, latestLocation returns this object without reading preferences.
     */
    private var lastLocation: Location? = null
    private val weightLiveData = MutableLiveData<WeightEntity?>()
    private val womenHealthLiveData = MutableLiveData<WomenHealthData?>()
    /**
     * Opens the preferences on first use and reuses them afterwards; the non-null assertion holds
     * because the branch assigns the field first.
     */
    private fun getPrefs(): SharedPreferences {
        if (prefs == null) {
            prefs = getApplication<Application>().getSharedPreferences(
                "mivira_data", Context.MODE_PRIVATE
            )
        }
        return prefs!!
    }

    /**
     * A null user clears UserInfoCache; any other user is saved there and, when reportServer is
     * true, uploaded asynchronously. desc only labels the log line.
     */
    fun updateUserInfo(desc: String, userInfo: MiviRaUserInfo?, reportServer: Boolean) {
        UserInfoCache.logger.log(Log.DEBUG, "$desc 更新用户信息 : $userInfo")
        // Posting makes the call usable from background threads, but reading userInfoData right
        // after this call still returns the old value.
        HandlerManager.getInstance().mainHandler.post { userInfoLiveData.value = userInfo }
        if (userInfo == null) {
            UserInfoCache.clear()
        } else {
            UserInfoCache.save(userInfo)
            if (reportServer) {
                reportUserInfo(userInfo)
            }
        }
    }

    /**
     * Returns the LiveData value if present; otherwise takes the first UserInfoDao row and
     * republishes it without a server upload. Database errors are logged and give null.
     */
    fun getUserInfo(): MiviRaUserInfo? {
        var userInfo = userInfoData.value
        if (userInfo == null) {
            val context = getApplication<Application>()
            try {
                val userInfoList = HealthDatabase.getInstance(context).UserInfoDao().getAll()
                for (info in userInfoList) {
                    Log.d("HttpClient", "数据库中的用户信息 : $info")
                }
                if (userInfoList.isNotEmpty()) {
                    userInfo = userInfoList[0]
                }
                // Runs even when the table is empty, which clears UserInfoCache and posts null.
                // Because the post is delayed, repeated calls in the meantime each query the
                // database again.
                updateUserInfo("初始化", userInfo, false)
            } catch (e: Exception) {
                Log.e("HttpClient", "查询数据库中的用户信息异常", e)
            }
        }
        return userInfo
    }

    fun getUserInfoLiveData(): LiveData<MiviRaUserInfo?> {
        return userInfoData
    }

    /* 智能手表 */
    val lastConnectedMac: String
        /**
         * 获取最后一次连接的设备的mac
         */
        get() = getPrefs()
            .getString("sp_key_latest_connected_mac", null) ?: ""
    /**
     * Empty string when nothing is stored; loadWeightFromDb treats that as no connected device.
     */
    val lastConnectedSn: String
        /**
         * 获取最后一次连接的设备的sn
         */
        get() = getPrefs()
            .getString("sp_key_latest_connected_sn", null) ?: ""

    /**
     * 清除最后一次连接的设备
     *
     * @param mac 设备MAC
     */
    fun clearLastConnectedDevice(mac: String) {
        // The match ignores case, so a stored "AA:BB" is cleared by "aa:bb"; a different mac
        // leaves the stored device untouched.
        if (lastConnectedMac.equals(mac, ignoreCase = true)) {
            Logger.tag("Connect").log(Log.DEBUG, "清除最后一次连接的设备 : $mac")
            // Empty strings blank both sn and mac, which the getters then read back as "".
            saveConnectedDevice("", "")
        }
    }

    val latestCountryCode: String
        get() {
            val code = getPrefs()
                .getString(
                    "sp_key_latest_country_code",
                    null
                ) ?: ""
            // A missing key and a stored empty string both fall back to "86".
            return if (code.isEmpty()) "86" else code
        }

    /** Keeps the calling code picked on the account pages for [latestCountryCode]. */
    fun setCountryCode(code: String) {
        // Uses the same key as saveCountryCode. apply writes to disk in the background but updates
        // the in-memory values at once, so latestCountryCode sees the change immediately.
        getPrefs().edit().putString("sp_key_latest_country_code", code).apply()
    }

    /**
     * Written by saveDeleteDevice; empty when nothing is stored.
     */
    val latestDeleteMac: String
        get() = getPrefs()
            .getString("sp_key_latest_delete_mac", null) ?: ""
    val latestLocation: Location?
        get() {
            // The cached object wins over preferences, so the stored values are read only until
            // saveLocation runs in this instance.
            if (lastLocation != null) {
                return lastLocation
            }
            var location: Location?
            try {
                val sharedPreferences = getPrefs()
                // With nothing saved the reads fall back to 0, giving a Location at 0,0 with time
                // 0 instead of null.
                val latitude = sharedPreferences.getFloat("sp_key_latest_location_latitude", 0F)
                val longitude = sharedPreferences.getFloat("sp_key_latest_location_longitude", 0F)
                val time = sharedPreferences.getLong("sp_key_latest_location_time", 0L)
                location = Location(LocationManager.NETWORK_PROVIDER)
                // Float.toBigDecimal goes through the float's string form, so 31.23F becomes 31.23
                // rather than the 31.229999542236328 that plain widening gives.
                location.latitude = latitude.toBigDecimal().toDouble()
                location.longitude = longitude.toBigDecimal().toDouble()
                location.time = time
            } catch (e: Exception) {
                // getFloat or getLong throw if the key holds another type; that case ends here as
                // null.
                location = null
            }
            return location
        }

    /**
     * 获取保存的睡眠目标时间
     *
     * @param mac 设备地址
     * @return 长度为2的数组：[0]为小时，[1]为分钟；无有效数据时返回null
     */
    fun getSleepTargetTime(mac: String): IntArray? {
        // The key is per mac, so each watch keeps its own target; it must match the key in
        // saveSleepTargetTime.
        val key = "watch_sleep_target_time_prefix_$mac"
        val time = getPrefs().getString(
            key, null
        ) ?: ""
        var array: IntArray? = null
        // "22:30" gives [22, 30] and "7:5" gives [7, 5]. "1:2:3" keeps [1, 2]. A value without a
        // colon, or "22:x" where toInt throws, returns null.
        if (time.contains(":")) {
            try {
                val splitTime = time.split(":")
                val parsed = IntArray(2)
                parsed[0] = splitTime[0].toInt()
                parsed[1] = splitTime[1].toInt()
                array = parsed
            } catch (e: Exception) {
            }
        }
        return array
    }

    /**
     * Takes the first non-null source in this order: the stored weight record, then the first user
     * row's weight, then 0 with the current time. postValue delivers later, so a second call
     * before delivery repeats the load.
     */
    fun getWeightLiveData(): LiveData<WeightEntity?> {
        if (weightLiveData.value == null) {
            var weightEntity = loadWeightFromDb()
            if (weightEntity == null) {
                weightEntity = WeightEntity()
                val db = HealthDatabase.getInstance(getApplication<Application>())
                val infoList = db.UserInfoDao().getAll()
                if (!infoList.isNullOrEmpty()) {
                    val info = infoList[0]
                    val weight = info.weight
                    // updateTime is used when non-empty; otherwise createTime must be non-null, or
                    // the assertion below throws out of this method.
                    val time = if (info.updateTime.isNullOrEmpty()) info.createTime else info.updateTime
                    val timestamp = DateFormatter.parse(time!!)
                    // An unparseable date falls back to the current time.
                    val leftTime = timestamp?.time ?: System.currentTimeMillis()
                    weightEntity.weight = weight
                    weightEntity.leftTime = leftTime
                } else {
                    weightEntity.weight = 0F
                    weightEntity.leftTime = System.currentTimeMillis()
                }
            }
            weightLiveData.postValue(weightEntity)
        }
        return weightLiveData
    }

    /**
     * A value is published only when all five stored ints are non-zero. Otherwise the LiveData
     * stays null and the next call reads preferences again. setValue requires the main thread.
     */
    fun getWomenHealthLiveData(): LiveData<WomenHealthData?> {
        if (womenHealthLiveData.value == null) {
            val sharedPreferences = getPrefs()
            val year = sharedPreferences.getInt("women_health_menstruation_year", 0)
            val month = sharedPreferences.getInt("women_health_menstruation_month", 0)
            val day = sharedPreferences.getInt("women_health_menstruation_day", 0)
            val duration = sharedPreferences.getInt("women_health_menstruation_duration", 0)
            val period = sharedPreferences.getInt("women_health_menstruation_period", 0)
            if (!(year == 0 || month == 0 || day == 0 || duration == 0 || period == 0)) {
                val womenHealthData = WomenHealthData(year, month, day, duration, period)
                womenHealthLiveData.value = womenHealthData
            }
        }
        return womenHealthLiveData
    }

    /**
     * Returns null when logged out, when no device sn is stored, or when the query throws or finds
     * nothing. The sn only gates the lookup; the query itself uses the user id.
     */
    fun loadWeightFromDb(): WeightEntity? {
        // The second value of the login state is used as the user id for the weight query.
        val (isLogin, value) = LoginManager.getLoginState()
        if (!isLogin) {
            return null
        }
        val userId = value
        val sn = lastConnectedSn
        if (sn.isEmpty()) {
            return null
        }
        val weightDao = HealthDatabase.getInstance().weightDao
        var info: WeightData? = null
        try {
            info = weightDao.findWeightData(userId)
        } catch (e: Exception) {
            logTag.logThrowable(Log.DEBUG, "queryLatestWeightData exception", e)
        }
        if (info == null) {
            return null
        }
        val weightEntity = WeightEntity().apply {
            weight = info.weight
            leftTime = info.startTime
        }
        return weightEntity
    }

    /**
     * Changes only the database row. LiveData and UserInfoCache are not touched, so the UI sees
     * the change only through updateUserInfo.
     */
    fun saveUserInfoToDb(userInfo: MiviRaUserInfo) {
        Logger.tag("User").log(Log.DEBUG, "更新用户数据 : $userInfo")
        HealthDatabase.getInstance(getApplication<Application>()).UserInfoDao().update(userInfo)
    }

    fun reportUserInfo(info: MiviRaUserInfo) {
        // Runs in viewModelScope, so the upload is cancelled when the ViewModel is cleared. Its
        // outcome is never returned to the caller.
        viewModelScope.launch {
            val api = ApiClient.createManagerApi()
            val serverInfo = MiviRaUserInfoMapper().mapper(info, null)
            try {
                val resp = api.updateUserInfo(serverInfo)
                // A null response or any code other than 200 becomes an exception, so every
                // failure ends in the single error log below.
                if (resp == null) {
                    throw RuntimeException("response is null")
                }
                if (resp.code != 200) {
                    throw RuntimeException(resp.msg)
                }
                Logger.tag("UserInfo").log(Log.DEBUG, "上报用户信息 : $resp")
            } catch (e: Exception) {
                Logger.tag("UserInfo").logThrowable(Log.ERROR, "上报用户信息异常", e)
            }
        }
    }

    fun saveLocation(location: Location?) {
        // A null location is ignored and leaves both the cache and the preferences unchanged.
        if (location == null) return
        lastLocation = location
        // Narrowing to float keeps about seven significant digits, so 116.397128 is stored as
        // about 116.39713.
        val latitude = lastLocation!!.latitude.toFloat()
        val longitude = lastLocation!!.longitude.toFloat()
        val time = lastLocation!!.time
        Logger.tag("Location")
            .log(Log.INFO, "保存最后一条Android定位信息 : $latitude, $longitude, " + DateFormatter.format(time))
        getPrefs().edit()
            .putFloat("sp_key_latest_location_latitude", latitude)
            .putFloat("sp_key_latest_location_longitude", longitude)
            .putLong("sp_key_latest_location_time", System.currentTimeMillis())
            .apply()
    }

    fun saveConnectedDevice(sn: String, mac: String) {
        // Both keys go through one editor, so the pair is applied together;
        // clearLastConnectedDevice passes empty strings here to forget the device.
        getPrefs().edit()
            .putString("sp_key_latest_connected_sn", sn)
            .putString("sp_key_latest_connected_mac", mac)
            .apply()
    }

    fun saveCountryCode(countryCode: String) {
        // Same key as setCountryCode; the two methods are interchangeable.
        getPrefs().edit()
            .putString("sp_key_latest_country_code", countryCode)
            .apply()
    }

    fun saveDeleteDevice(sn: String, mac: String) {
        // latestDeleteMac reads the mac stored here back.
        getPrefs().edit()
            .putString("sp_key_latest_delete_sn", sn)
            .putString("sp_key_latest_delete_mac", mac)
            .apply()
    }

    /**
     * 喝水设置
     *
     * @param drinkWaterValue 喝水设置对象
     */
    fun saveDrinkWaterSetting(drinkWaterValue: HealthSettingValue) {
        // Status is stored as its int code; the six values use keys with the "drink_water_"
        // prefix.
        getPrefs()
            .edit()
            .putInt("drink_water_status", drinkWaterValue.status.code)
            .putInt("drink_water_start_hour", drinkWaterValue.startHour)
            .putInt("drink_water_start_min", drinkWaterValue.startMin)
            .putInt("drink_water_end_hour", drinkWaterValue.endHour)
            .putInt("drink_water_end_min", drinkWaterValue.endMin)
            .putInt("drink_water_period", drinkWaterValue.period)
            .apply()
    }

    /**
     * 久坐设置
     *
     * @param sedentaryValue 久坐设置对象
     */
    fun saveSedentarySetting(sedentaryValue: HealthSettingValue) {
        // Same layout as the drink-water setting, but under keys with the "sedentary_" prefix.
        getPrefs()
            .edit()
            .putInt("sedentary_status", sedentaryValue.status.code)
            .putInt("sedentary_start_hour", sedentaryValue.startHour)
            .putInt("sedentary_start_min", sedentaryValue.startMin)
            .putInt("sedentary_end_hour", sedentaryValue.endHour)
            .putInt("sedentary_end_min", sedentaryValue.endMin)
            .putInt("sedentary_period", sedentaryValue.period)
            .apply()
    }

    /**
     * 保存睡眠目标时间
     *
     * @param mac    设备地址
     * @param hour   小时
     * @param minute 分钟
     */
    fun saveSleepTargetTime(mac: String, hour: Int, minute: Int) {
        val key = "watch_sleep_target_time_prefix_$mac"
        getPrefs().edit()
            .putString(key, "$hour:$minute")
            .apply()
    }

    /**
     * Updates only the LiveData and persists nothing. postValue allows calls from any thread.
     */
    fun saveWeight(weightData: WeightData) {
        val weightEntity = WeightEntity().apply {
            weight = weightData.weight
            leftTime = weightData.startTime
        }
        weightLiveData.postValue(weightEntity)
    }

    fun saveWomenHealthData(data: WomenHealthData) {
        getPrefs().edit()
            .putInt("women_health_menstruation_year", data.year)
            .putInt("women_health_menstruation_month", data.month)
            .putInt("women_health_menstruation_day", data.day)
            .putInt("women_health_menstruation_duration", data.duration)
            .putInt("women_health_menstruation_period", data.period)
            .apply()
        // setValue requires the main thread. A zero field saved here prevents
        // getWomenHealthLiveData from rebuilding the data from preferences in a new instance.
        womenHealthLiveData.value = data
    }

    companion object {
        /**
         * Shared logger used by loadWeightFromDb for query failures.
         */
        val logTag = Logger.tag("AppData")
    }
}
