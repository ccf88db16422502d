package com.mivira.sdk.bean.server.record

/**
 * A blood oxygen (SpO2, %) reading uploaded to the server; dataTime is "yyyy-MM-dd HH:mm:ss".
 */
class BloodOxygenRecord {
    var cid: String? = null
    var sn: String? = null
    var value: Int = 0
    var dataTime: String? = null

    override fun toString(): String = "BloodOxygenRecord(cid=$cid, sn=$sn, value=$value, dataTime=$dataTime)"
}
