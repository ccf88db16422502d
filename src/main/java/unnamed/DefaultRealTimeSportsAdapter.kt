package unnamed

// 默认实时运动Adapter
class DefaultRealTimeSportsAdapter : RealTimeSportsAdapter(20)
