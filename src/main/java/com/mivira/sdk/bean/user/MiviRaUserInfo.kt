package com.mivira.sdk.bean.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The logged-in user's profile, as the server keeps it and as it is stored in the local database.
 * gender: 0 male, 1 female, -1 not set; height in cm, weight in kg; step is the daily step goal.
 */
@Entity(tableName = "user_info")
class MiviRaUserInfo {
    @PrimaryKey
    var id: Long = 0
    var cid: Long = 0
    var mobile: String? = null
    var password: String? = null
    var nickName: String? = null
    var headImg: String? = null
    var gender: Int = -1
    var birthYear: Int = 0
    var birthMonth: Int = 0
    var birthDay: Int = 0
    var height: Int = 0
    var weight: Float = 0F
    var step: Int = 0
    var myMedal: String? = null
    // Empty until the server gives them: read as no time (now).
    var createTime: String? = ""
    var updateTime: String? = ""

    /**
     * The daily step goal, 5000 while none is set.
     */
    val stepOrDefault: Int
        get() = if (step > 0) step else DEFAULT_STEP

    override fun toString(): String =
        "MiviRaUserInfo(id=$id, cid=$cid, mobile=$mobile, nickName=$nickName, headImg=$headImg, gender=$gender, " +
            "birth=$birthYear-$birthMonth-$birthDay, height=$height, weight=$weight, step=$step, myMedal=$myMedal, " +
            "createTime=$createTime, updateTime=$updateTime)"

    companion object {
        const val DEFAULT_STEP = 5000
    }
}
