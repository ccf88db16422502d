package unnamed

import com.mivira.sdk.bean.health.BloodPressureData

/**
 * Turns one blood pressure record into a Long timestamp value.
 */
interface BloodPressureTimeExtractor {
    fun toTimestamp(row: BloodPressureData): Long
}
