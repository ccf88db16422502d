package unnamed

import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.db.HealthDatabase

/**
 * Keeps the logged-in user's profile in the local database, where it is found at the next start.
 */
object UserInfoCache {
    val logger = Logger.tag("UserInfo")

    fun save(userInfo: MiviRaUserInfo) {
        HealthDatabase.getInstance().UserInfoDao().insert(userInfo)
    }

    fun clear() {
        HealthDatabase.getInstance().UserInfoDao().deleteAll()
    }
}
