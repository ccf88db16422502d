/*
 * Value key for a time-range query, made of two timestamps and a type code. It is compared and
 * hashed by all three fields, so equal queries match as map or set keys. It prints with formatted
 * times and a type label.
 */
package unnamed

import java.util.Objects

open class BloodSugarKey(val startTime: Long, val endTime: Long, val type: Int) {

    /**
     * The time the query is about: the start of its range.
     */
    val time: Long
        get() = startTime

    /**
     * Maps codes 1 to 5 to fixed labels and anything else, such as 0 or 6, to unknown. It reads
     * its parameter, not the type field.
     */
    fun describeType(type: Int): String {
        val text = when (type) {
            1 -> "按 小时 查询"
            2 -> "按 天 查询"
            3 -> "按 周 查询"
            4 -> "按 月 查询"
            5 -> "按 年 查询"
            else -> "unknown"
        }
        return text
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (this === other) {
            return true
        }

        if (other !is BloodSugarKey) {
            return false
        }

        return startTime == other.startTime && endTime == other.endTime && type == other.type
    }

    override fun hashCode(): Int {
        return Objects.hash(startTime, endTime, type)
    }

    override fun toString(): String {
        return "QueryKey{" +
                "startTime=" + DateFormatter.formatTime(startTime) +
                ", endTime=" + DateFormatter.formatTime(endTime) +
                ", type=" + this.describeType(type) +
                '}'
    }
}
