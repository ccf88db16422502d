/*
 * Sport type that builds its real-time base with the fixed argument 12.
 */
package unnamed

class DefaultSportType : RealTimeSportsBase(12) {

}
