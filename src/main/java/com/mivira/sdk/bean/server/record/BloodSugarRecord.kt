package com.mivira.sdk.bean.server.record

/**
 * A blood-sugar reading uploaded to the server: value in tenths of mmol/L, timeProperty as
 * BloodSugarTimeProperty's value; dataTime is "yyyy-MM-dd HH:mm:ss".
 */
class BloodSugarRecord {
    var sn: String? = null
    var dataTime: String? = null
    var value: Int = 0
    var timeProperty: Int = 0
}
