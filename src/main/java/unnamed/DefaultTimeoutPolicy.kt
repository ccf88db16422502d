package unnamed

/**
 * Passes 30 to RealTimeSportsBase and adds no behaviour of its own.
 */
class DefaultTimeoutPolicy : RealTimeSportsBase(30)
