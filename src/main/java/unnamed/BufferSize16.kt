/*
 * Subclasses RealTimeSportsBase, passing 16 to its constructor and adding nothing else.
 */
package unnamed

internal class BufferSize16: RealTimeSportsBase(16) {



}
