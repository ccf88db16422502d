package unnamed

/**
 * The chart data the health-detail pages keep. release() drops it when the details are left, so
 * the next visit loads fresh data.
 */
object BarGraphGroupAdapter {
    fun release() {
        StepChartRepo.clearCache()
        SleepChartRepo.clearCache()
    }
}
