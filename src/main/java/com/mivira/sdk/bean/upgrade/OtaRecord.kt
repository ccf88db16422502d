/*
 * A mutable report holder with no logic. Every field starts at 0 or null, and a field the caller
 * never sets keeps that value.
 */
package com.mivira.sdk.bean.upgrade

/**
 * Report of one firmware upgrade run, sent to the server: status 1 success, 0 failure; duration in
 * seconds.
 */
class OtaRecord {
    var apkType: Int = 0
    var cid: String? = null
    var mac: String? = null
    var sn: String? = null
    var deviceTypeCode: String? = null
    var previousApkVersion: String? = null
    var targetApkVersion: String? = null
    var apkUrl: String? = null
    var startTime: String? = null
    var endTime: String? = null
    /**
     * Set separately from startTime and endTime. Nothing here derives this value from them.
     */
    var duration: Int = 0
    var status: Int = 0
    var errorMsg: String? = null

    /**
     * Unlike some of the other records, this prints every field, including cid, mac and sn.
     */
    override fun toString(): String =
        "OtaRecord(apkType=$apkType, cid=$cid, mac=$mac, sn=$sn, deviceTypeCode=$deviceTypeCode, " +
            "previousApkVersion=$previousApkVersion, targetApkVersion=$targetApkVersion, apkUrl=$apkUrl, " +
            "startTime=$startTime, endTime=$endTime, duration=$duration, status=$status, errorMsg=$errorMsg)"
}
