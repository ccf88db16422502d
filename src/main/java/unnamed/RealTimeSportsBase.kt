package unnamed

/**
 * 实时状态 适配
 */
abstract class RealTimeSportsBase(sportsMode: Int) : RealTimeSportsAdapter(sportsMode)
