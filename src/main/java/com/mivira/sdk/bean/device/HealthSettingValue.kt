package com.mivira.sdk.bean.device

import unnamed.BaseCommandReceiver.Status as SettingStatus

/**
 * A timed health reminder of the watch (drink water, sedentary): off, all day, or from start to end
 * every period minutes.
 */
class HealthSettingValue(
    var status: SettingStatus,
    var startHour: Int,
    var startMin: Int,
    var endHour: Int,
    var endMin: Int,
    var period: Int
) {
    override fun toString(): String =
        "HealthSettingValue(status=$status, $startHour:$startMin-$endHour:$endMin, period=$period)"

    companion object {
        fun create(): HealthSettingValue = HealthSettingValue(SettingStatus.Close, 0, 0, 0, 0, 0)
    }
}
