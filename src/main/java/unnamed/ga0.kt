/*
 * Declares a three-constant enum; each constant's ordinal follows its declared order.
 */
package unnamed

enum class ga0 {
    INITIAL,
    RECEIVER,
    OTHER
}
