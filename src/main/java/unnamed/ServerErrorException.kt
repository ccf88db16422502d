/*
 * Exception type built on RealTimeSportsBase with the code 36.
 */
package unnamed

class ServerErrorException : RealTimeSportsBase(36)
