/*
 * Equality and ordering checks for hour-minute pairs; for example, 1:30 (90 minutes) is before
 * 2:05 (125).
 */
package unnamed

object TimeComparator {
    // 将时:分换算为当天的分钟数后进行比较
    fun isSameTimeOfDay(hour1: Int, min1: Int, hour2: Int, min2: Int): Boolean {
        return hour1 * 60 + min1 == hour2 * 60 + min2
    }

    fun isBeforeTimeOfDay(hour1: Int, min1: Int, hour2: Int, min2: Int): Boolean {
        return hour1 * 60 + min1 < hour2 * 60 + min2
    }
}
