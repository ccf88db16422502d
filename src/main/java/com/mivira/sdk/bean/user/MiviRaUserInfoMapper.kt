/*
 * Copies the local profile into a new server body and adds the address, which the local profile
 * does not hold.
 */
package com.mivira.sdk.bean.user

/**
 * Builds the body of the server's updateUserInfo from the local profile.
 */
class MiviRaUserInfoMapper {
    /**
     * id, myMedal, createTime and updateTime are not copied. A null address stays null.
     */
    fun mapper(info: MiviRaUserInfo, address: String?): MiviRaUserInfoServer {
        return MiviRaUserInfoServer().also {
            it.cid = info.cid
            it.mobile = info.mobile
            it.password = info.password
            it.nickName = info.nickName
            it.headImg = info.headImg
            it.gender = info.gender
            it.birthYear = info.birthYear
            it.birthMonth = info.birthMonth
            it.birthDay = info.birthDay
            it.height = info.height
            it.weight = info.weight
            it.step = info.step
            it.address = address
        }
    }
}
