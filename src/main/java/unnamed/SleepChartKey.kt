package unnamed

/**
 * A sleep-chart query: a BloodSugarKey (range and type) that also carries the device sn asked for
 * and the callback to answer.
 */
class SleepChartKey(
    val sn: String?,
    startTime: Long,
    endTime: Long,
    type: Int,
    private val callback: SleepChartRepo.SleepChartCallback
) : BloodSugarKey(startTime, endTime, type) {

    fun getMode(): Int = type

    fun getCallback(): SleepChartRepo.SleepChartCallback = callback
}
