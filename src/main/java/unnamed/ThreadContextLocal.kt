/*
 * Subclass of RealTimeSportsAdapter built with the fixed argument 17, adding no members.
 */
package unnamed

class ThreadContextLocal : RealTimeSportsAdapter(17)
