/*
 * Fixes RealTimeSportsAdapter's constructor argument at 10.
 */
package unnamed

class DelayTaskQueue : RealTimeSportsAdapter(10)
