/*
 * Fixes the RealTimeSportsBase constructor argument at 24 and adds no members.
 */
package unnamed

class DataPacketCmd24 : RealTimeSportsBase(24)
