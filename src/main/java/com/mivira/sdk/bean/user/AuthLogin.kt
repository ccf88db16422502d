package com.mivira.sdk.bean.user

import com.google.gson.annotations.SerializedName

/**
 * The session a sign-up or sign-in answers: the token for the next requests, the user id, whether
 * this is the account's first sign-in (its profile is still to be filled) and the profile.
 */
class AuthLogin {
    var token: String? = null
    var cid: Long = 0
    var id: Long = 0

    @SerializedName(value = "isFirstFlag", alternate = ["firstFlag"])
    var isFirstFlag: Boolean = false
    var userInfo: MiviRaUserInfo? = null

    override fun toString(): String = "AuthLogin(cid=$cid, id=$id, isFirstFlag=$isFirstFlag, userInfo=$userInfo)"
}
