/*
 * Filters a sequence lazily, keeping the items whose predicate result equals expected. Passing
 * false therefore gives the opposite filter.
 */
package unnamed

class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val expected: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = sequence.iterator()

        // -1 for unknown, 0 for done, 1 for continue
        var state = -1
        var nextValue: T? = null

        // Pulls items until one matches, for example [1, 2, 3] with an even test and expected true
        // stops at 2. If the source runs out, the state becomes done.
        private fun computeNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == expected) {
                    nextValue = item
                    state = 1
                    return
                }
            }
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1)
                computeNext()
            return state == 1
        }

        override fun next(): T {
            if (state == -1)
                computeNext()
            if (state == 0)
                throw NoSuchElementException()
            // nextValue is cleared and the state is reset to unknown, so the next call searches
            // again and the iterator holds no reference to items already returned.
            val result = nextValue
            nextValue = null
            @Suppress("UNCHECKED_CAST")

            state = -1
            return result as T
        }
    }
}
