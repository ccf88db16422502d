package com.mivira.sdk.bean.ui.mine

/**
 * One group of medals as the server sends it: the group's type and name, and its medals in order.
 */
class MedalConfig(
    val medalType: Int = 0,
    val medalTypeName: String = "",
    val medalList: List<MedalInfo> = emptyList(),
) {
    override fun toString(): String =
        "MedalConfig(medalType=$medalType, medalTypeName=$medalTypeName, medals=${medalList.size})"
}
