package unnamed

/**
 * A blood-pressure chart query: a BloodSugarKey (range and type) that also carries the listener to
 * answer.
 */
class BloodPressureKey(
    startTime: Long,
    endTime: Long,
    type: Int,
    val listener: BloodPressureRepository.BloodPressureChartListener
) : BloodSugarKey(startTime, endTime, type)
