package com.mivira.sdk.bean.server.health

/**
 * A measurement uploaded to the server: type 1 is heart rate (bpm) over startTime to endTime,
 * duration in seconds.
 */
class HealthDataRecord {
    var cid: Int = 0
    var type: Int = 0
    var value: Int = 0
    var startTime: String? = null
    var endTime: String? = null
    var duration: Long = 0
    var sn: String? = null

    override fun toString(): String =
        "HealthDataRecord(cid=$cid, type=$type, value=$value, startTime=$startTime, endTime=$endTime, duration=$duration, sn=$sn)"
}
