/*
 * Subclasses RealTimeSportsAdapter, passing 34 to its constructor and adding nothing else.
 */
package unnamed

class Cmd34Message : RealTimeSportsAdapter(34)
