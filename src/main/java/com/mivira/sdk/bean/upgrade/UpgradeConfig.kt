package com.mivira.sdk.bean.upgrade

import com.google.gson.annotations.SerializedName

/**
 * The newest package the server has: its version code and name, download URL, release notes and
 * whether the upgrade is mandatory.
 */
open class UpgradeConfig {
    var versionCode: Int = 0
    var apkVersion: String? = null
    var apkUrl: String = ""
    var remark: String? = null

    @SerializedName(value = "isMustFlag", alternate = ["mustFlag"])
    var isMustFlag: Boolean = false

    override fun toString(): String =
        "UpgradeConfig(versionCode=$versionCode, apkVersion=$apkVersion, apkUrl=$apkUrl, isMustFlag=$isMustFlag)"
}
