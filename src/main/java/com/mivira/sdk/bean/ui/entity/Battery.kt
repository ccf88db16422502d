package com.mivira.sdk.bean.ui.entity

import com.mivira.sdk.bean.device.MiviRaDeviceRecord

/**
 * Battery level of a watch, with its record.
 */
data class Battery(val record: MiviRaDeviceRecord, val battery: Int)
