package unnamed

/**
 * Compares Comparable objects in their natural order
 */
object NaturalComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    /**
     * Returns the shared ReverseComparator object instead of wrapping this one.
     */
    override fun reversed(): Comparator<Comparable<Any>> = ReverseComparator

}
