package com.mivira.sdk.bean.server.sleep

/** One night as uploaded to the server: the day (yyyy-MM-dd), its start and end, and the stages. */
class SleepDailyRecord {
    var cid = 0L
    var sn: String? = null
    var dataDay = ""
    var sleepStartTime = ""
    var sleepEndTime = ""
    var sleepDataList: List<SleepDailyDetail> = emptyList()

    override fun toString() = "SleepDailyRecord{sn=$sn, dataDay=$dataDay, $sleepStartTime - $sleepEndTime}"
}

/** One stage of a night: type 1 deep, 2 light; duration in seconds. */
class SleepDailyDetail {
    var type = 0
    var duration = 0
}
