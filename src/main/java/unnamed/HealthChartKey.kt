package unnamed

/**
 * A heart-rate chart query: a BloodSugarKey (range and type) that also carries the listener to
 * answer.
 */
class HealthChartKey(
    startTime: Long,
    endTime: Long,
    type: Int,
    val listener: HeartRateRepository.HealthChartListener
) : BloodSugarKey(startTime, endTime, type)
