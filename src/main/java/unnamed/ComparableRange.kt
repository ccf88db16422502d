/*
 * A range counts as empty unless lessThanOrEqual(start, endInclusive) holds.
 */
package unnamed

interface ComparableRange<T : Comparable<in T>> :
    ClosedRange2<T> {

    fun lessThanOrEqual(a: T, b: T): Boolean

    override fun isEmpty(): Boolean = !lessThanOrEqual(start, endInclusive)

}
