package com.mivira.sdk.bean.device

/**
 * A watch's record together with its live data.
 */
class MiviRaDeviceRecordProxy(val miviraRecord: MiviRaDeviceRecord) {
    val watchData = WatchData()

    override fun toString(): String = "MiviRaDeviceRecordProxy(miviraRecord=$miviraRecord)"
}
