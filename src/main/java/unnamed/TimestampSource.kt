/*
 * Declares one abstract Long timestamp for subclasses to supply.
 */
package unnamed

abstract class TimestampSource {
    abstract val timestamp: Long
}
