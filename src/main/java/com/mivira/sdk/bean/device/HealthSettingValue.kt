package com.mivira.sdk.bean.device

import unnamed.BaseCommandReceiver.Status

/**
 * A timed health reminder of the watch (drink water, sedentary): off, all day, or from start to end
 * every period minutes.
 */
class HealthSettingValue(
    var status: Status,
    var startHour: Int,
    var startMin: Int,
    var endHour: Int,
    var endMin: Int,
    var period: Int
) {
    override fun toString(): String =
        "HealthSettingValue(status=$status, $startHour:$startMin-$endHour:$endMin, period=$period)"

    companion object {
        fun create(): HealthSettingValue = HealthSettingValue(Status.Close, 0, 0, 0, 0, 0)
    }
}
