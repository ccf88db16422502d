package com.mivira.sdk.bean.user

import com.mivira.sdk.bean.ui.mine.MedalInfo

/**
 * The mine page's data as the server sends it: the user's profile and the medals earned.
 */
class UserData {
    var appCustomer: MiviRaUserInfo? = null
    var myMedalList: List<MedalInfo>? = null
}
