/*
 * Presents a LongArray as a read-only Collection<ULong>. Every mutating method throws
 * UnsupportedOperationException, and each query calls a companion helper that reads storage.
 * Values are reinterpreted bit for bit, so a stored -1L reads as 18446744073709551615, and
 * contains finds it for that ULong. The array is kept as passed, with no copy, so later writes to
 * it show through.
 */
package unnamed

internal class ULongArrayCollection(private val storage: LongArray) : MutableCollection<ULong> {
    override fun add(element: ULong): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun addAll(elements: Collection<ULong>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun clear() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun remove(element: ULong): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun removeAll(elements: Collection<ULong>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun retainAll(elements: Collection<ULong>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override operator fun contains(element: ULong): Boolean {
        return containsElement(element)
    }

    /**
     * Each element is checked with is ULong before the lookup, and an empty collection yields
     * true.
     */
    override fun containsAll(elements: Collection<ULong>): Boolean {
        return containsAllStorage(storage, elements)
    }

    override fun equals(other: Any?): Boolean {
        return equalsImpl(storage, other)
    }

    override val size: Int get() = storageSize(storage)

    override fun hashCode(): Int {
        return hashCodeImpl(storage)
    }

    override fun isEmpty(): Boolean {
        return isStorageEmpty(storage)
    }

    /**
     * Each call returns a new iterator that starts at index 0 over the shared array.
     */
    override fun iterator(): MutableIterator<ULong> {
        return iteratorImpl(storage)
    }

    override fun toString(): String {
        return toStringImpl(storage)
    }

    private fun containsElement(value: ULong): Boolean = containsStorageValue(storage, value)

    /**
     * An iterator over a sequence of the values of a `ULongArray`.
     */
    private class ULongArrayIterator(private val array: LongArray) : MutableIterator<ULong> {
        // Next position to read; it equals array.size once iteration is done.
        private var index = 0

        override fun hasNext() = index < array.size

        /**
         * Returns the next `ULong` element in the iteration without boxing it.
         */
        fun nextULong(): ULong = if (index < array.size) array[index++].toULong() else throw NoSuchElementException(index.toString())
        // Past the end, next throws NoSuchElementException with the index as its message, e.g. "3"
        // for a three-element array.
        override fun next(): ULong = nextULong()

        override fun remove(): Unit = throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    private companion object {
        // Arrays are compared by reference here, while the hash code is taken from the content
        private fun equalsImpl(storage: LongArray, other: Any?): Boolean = other is ULongArrayCollection
                && storage == other.storage

        private fun hashCodeImpl(storage: LongArray): Int = storage.contentHashCode()

        /**
         * Storage [1, 2] gives ULongArray(storage=[1, 2]); values print as signed longs, so a
         * stored -1 shows as -1.
         */
        private fun toStringImpl(storage: LongArray): String = "ULongArray(storage=" + storage.contentToString() + ")"

        private fun isStorageEmpty(storage: LongArray): Boolean = storage.size == 0

        private fun storageSize(storage: LongArray): Int = storage.size

        /**
         * Converts the ULong back to its Long bits, so ULong.MAX_VALUE matches a stored -1.
         */
        private fun containsStorageValue(storage: LongArray, value: ULong): Boolean = storage.contains(value.toLong())

        private fun containsAllStorage(storage: LongArray, elements: Collection<ULong>): Boolean {
            return elements.all { element -> (element as Any?) is ULong && containsStorageValue(storage, element) }
        }

        private fun iteratorImpl(storage: LongArray): MutableIterator<ULong> = ULongArrayIterator(storage)
    }
}
