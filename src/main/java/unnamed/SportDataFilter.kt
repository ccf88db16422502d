package unnamed

/**
 * What a workout's data source keeps of the figures it reads; this base keeps every figure.
 */
open class SportDataFilter
