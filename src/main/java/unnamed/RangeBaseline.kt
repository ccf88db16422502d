package unnamed

/**
 * 日期基准线: a cycle of cycleDays starting at startDate. Days [0, firstRangeDays) of each cycle are
 * the first range, days [secondRangeStart, secondRangeEnd) the second.
 */
class RangeBaseline(
    val startDate: CalendarDay,
    val cycleDays: Int,
    val firstRangeDays: Int,
    val secondRangeStart: Int,
    val secondRangeEnd: Int
)
