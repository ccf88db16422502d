package com.mivira.sdk.bean.user

/**
 * The profile as it is sent to the server's updateUserInfo, with the address
 * ("province[,city][,area]") when one is known.
 */
class MiviRaUserInfoServer {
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
    var address: String? = null

    override fun toString(): String =
        "MiviRaUserInfoServer(cid=$cid, mobile=$mobile, nickName=$nickName, gender=$gender, " +
            "birth=$birthYear-$birthMonth-$birthDay, height=$height, weight=$weight, step=$step, address=$address)"
}
