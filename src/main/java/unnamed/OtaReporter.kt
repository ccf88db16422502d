/*
 * Collects one firmware OTA attempt into an OtaRecord and uploads it. start stamps the start time,
 * target version and URL, setDeviceInfo adds device fields, finish stamps end time, duration and
 * outcome, and report sends the record asynchronously. report does nothing until start has set a
 * start time.
 */
package unnamed

import com.mivira.sdk.bean.data.ApkType
import com.mivira.sdk.bean.upgrade.OtaRecord

class OtaReporter {

    val record: OtaRecord = OtaRecord().apply {
        apkType = ApkType.Firmware.code
        /**
         * The cid is read once, when the reporter is constructed.
         */
        cid = TokenManager.getCid()
    }

    var startTimeMillis: Long = 0L
    var endTimeMillis: Long = 0L

    fun start(targetVersion: String, apkUrl: String) {
        startTimeMillis = System.currentTimeMillis()
        record.startTime = DateFormatter.formatTime(startTimeMillis)
        record.targetApkVersion = targetVersion
        record.apkUrl = apkUrl
    }

    fun finish(success: Boolean, errorMsg: String?) {
        endTimeMillis = System.currentTimeMillis()
        record.endTime = DateFormatter.formatTime(endTimeMillis)
        // Whole seconds, truncated: 90,500 ms elapsed gives 90.
        record.duration = ((endTimeMillis - startTimeMillis) / 1000).toInt()
        record.status = if (success) 1 else 0
        record.errorMsg = errorMsg
    }

    fun setDeviceInfo(mac: String, sn: String, deviceType: String, currentVersion: String) {
        record.mac = mac
        record.sn = sn
        record.deviceTypeCode = deviceType
        record.previousApkVersion = currentVersion
    }

    fun report() {
        // Guards against reporting a record that start never filled in.
        if (startTimeMillis <= 0L) return
        val logBuilder = Logger.tag("Ota")
        logBuilder.log(4, "开始上报OTA结果 : $record")
        ApiClient.createDeviceApi()
            .uploadOtaMsg(record)
            .enqueue(OtaReportCallback(logBuilder))
    }

    class OtaReportCallback(logBuilder: Logger.LogBuilder) :
        ApiCallback<Any>(logBuilder, "上报OTA结果") {
        override fun onSuccess(o: Any?) {
            Logger.tag("Ota").log(3, "$name onSuccess : $o")
        }
    }
}
