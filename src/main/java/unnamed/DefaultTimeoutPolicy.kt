package unnamed

/**
 * Nothing? as the type argument admits only null as a value.
 */
class DefaultTimeoutPolicy : RealTimeSportsBase<Nothing?>(30)
