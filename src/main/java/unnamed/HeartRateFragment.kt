package unnamed

/**
 * The heart-rate page the health card and the health details open: the heart-rate chart.
 */
typealias HeartRateFragment = HeartRateChartFragment
