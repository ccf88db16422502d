/*
 * Lazily drops a fixed number of leading elements. Each iterator skips on its first hasNext or
 * next call, and chained drop calls fold into one wrapper.
 */
package unnamed

/**
 * [Sequence] that skips the first [count] values of the underlying [sequence]
 * and returns the rest.
 * [count] must be not negative.
 */
internal class SkipSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int
) : Sequence<T>, DropTakeSequence<T> {

    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val source = sequence.iterator()
        var remaining = count

        // Stops early if the source runs out, so skipping 5 from a 3-element sequence leaves
        // hasNext false.
        private fun skipRemaining() {
            while (remaining > 0 && source.hasNext()) {
                source.next()
                remaining--
            }
        }

        override fun hasNext(): Boolean {
            skipRemaining()
            return source.hasNext()
        }

        override fun next(): T {
            skipRemaining()
            return source.next()
        }
    }

    override fun drop(n: Int): Sequence<T> {
        val newCount = count + n
        // If count + n overflows Int, the sum turns negative. Example: count Int.MAX_VALUE and n
        // 1. In that case this sequence is wrapped again instead of being merged.
        return if (newCount < 0)
            SkipSequence(this, n)
        else
            SkipSequence(sequence, newCount)
    }
}
