package unnamed

/**
 * A blood-sugar chart query: a BloodSugarKey (range and type) with the watch it is about and the
 * listener to answer.
 */
class BloodSugarRequest(
    val sn: String?,
    startTime: Long,
    endTime: Long,
    val durationType: Int,
    val listener: BloodSugarRepository.ChartListener
) : BloodSugarKey(startTime, endTime, durationType)
