package unnamed

import com.mivira.sdk.bean.user.MiviRaUserInfo
import com.mivira.sdk.db.HealthDatabase

/**
 * Keeps the logged-in user's profile in the local database, where it is found at the next start.
 */
object UserInfoCache {
    val logger = Logger.tag("UserInfo")

    /** The table holds the one signed-in user's profile: the new one takes the place of any other. */
    fun save(userInfo: MiviRaUserInfo) {
        HealthDatabase.getInstance().runInTransaction {
            HealthDatabase.getInstance().UserInfoDao().deleteAll()
            HealthDatabase.getInstance().UserInfoDao().insert(userInfo)
        }
    }

    fun clear() {
        HealthDatabase.getInstance().UserInfoDao().deleteAll()
    }
}
