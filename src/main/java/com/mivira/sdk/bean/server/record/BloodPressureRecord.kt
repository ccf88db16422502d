package com.mivira.sdk.bean.server.record

/**
 * A blood pressure reading uploaded to the server, in mmHg; dataTime is "yyyy-MM-dd HH:mm:ss".
 */
class BloodPressureRecord {
    var cid: Long = 0
    var lowPressureValue: Int = 0
    var highPressureValue: Int = 0
    var pulseValue: Int = 0
    var dataTime: String? = null
    var sn: String? = null

    override fun toString(): String =
        "BloodPressureRecord(cid=$cid, lowPressureValue=$lowPressureValue, highPressureValue=$highPressureValue, pulseValue=$pulseValue, dataTime=$dataTime, sn=$sn)"
}
