/*
 * Fixes the RealTimeSportsAdapter constructor argument at 6 and adds no members.
 */
package unnamed

class DataPacketCmd6 : RealTimeSportsAdapter(6)
