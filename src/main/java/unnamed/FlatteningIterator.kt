package unnamed

/**
 * Walks depth first: each element is returned, then the elements of its transformed iterator, then
 * its remaining siblings. For example, [a, b] where a gives [c] yields a, c, b.
 */
class FlatteningIterator<T>(private var current: Iterator<T>, private val transform: (T) -> Iterator<T>?) : Iterator<T> {

    /**
     * Tracks the current iterator stack, allowing each nested iterator to deliver its elements fully
     * before this iterator continues with an outer one.
     */
    private val stack = mutableListOf<Iterator<T>>()

    fun expand(o: T) {
        val iterator = transform(o)
        if (iterator != null && iterator.hasNext()) {
            // Keep rolling the old iterator onto the stack, but set a new iterator to use against it.
            stack += current
            current = iterator
        } else {
            // This iterator is empty or null, so instead of pushing something that is immediately no longer needed,
            // we can unwind the current top of the stack until we find something to work off of or bottom out.
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeLast()
            }
        }
    }

    /**
     * Relies on expand unwinding exhausted iterators after every next. An empty starting iterator
     * gives false immediately.
     */
    override fun hasNext(): Boolean = current.hasNext()

    override operator fun next(): T {
        val o = current.next()
        expand(o)
        return o
    }
}
