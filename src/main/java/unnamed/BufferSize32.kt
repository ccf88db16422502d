/*
 * Subclasses RealTimeSportsBase, passing 32 to its constructor and adding nothing else.
 */
package unnamed

internal class BufferSize32: RealTimeSportsBase(32) {



}
