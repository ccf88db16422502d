/*
 * Passes the constant 23 to RealTimeSportsBase's constructor and adds no members of its own.
 */
package unnamed

class FixedCodeError : RealTimeSportsBase(
    23
)
