/*
 * Real-time sports command fixed to identifier 0x0b through its base constructor.
 */
package unnamed

class FixedIdCommand: RealTimeSportsBase(0x0b)
