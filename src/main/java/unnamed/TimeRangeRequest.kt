/*
 * A BloodSugarKey with the same start, end and duration type that also carries the
 * ChartDataRepository.Listener to notify.
 */
package unnamed

class TimeRangeRequest(
    startTimeMillis: Long,
    endTimeMillis: Long,
    durationType: Int,
    val listener: ChartDataRepository.Listener
) : BloodSugarKey(startTimeMillis, endTimeMillis, durationType)
