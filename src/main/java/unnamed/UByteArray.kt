package unnamed

/**
 * Elements are the stored bytes reinterpreted as unsigned, so byte -1 reads as UByte 255.
 * containsAll returns false if any element is not a UByte.
 */
inline class UByteArray @PublishedApi internal constructor(@PublishedApi internal val storage: ByteArray) : Collection<UByte> {

    override val size: Int get() = storage.size

    override fun iterator(): Iterator<UByte> = UByteArrayIterator(storage)

    /**
     * Returns `true` if [element] is found in the collection.
     */
    override fun contains(element: UByte): Boolean = storage.contains(element.toByte())

    /**
     * Returns `true` if all elements in the specified collection are contained in this collection.
     */
    override fun containsAll(elements: Collection<UByte>): Boolean =
        (elements as Collection<*>).all { it is UByte && storage.contains(it.toByte()) }

    /**
     * Returns `true` if the array is empty.
     */
    override fun isEmpty(): Boolean = storage.isEmpty()

    /** Iterator for a primitive array of type UByte. */
    class UByteArrayIterator(private val array: ByteArray) : Iterator<UByte> {
        private var index = 0

        // Throws NoSuchElementException with the current index once all bytes are read.
        fun nextRaw(): UByte =
            if (index < array.size) UByte(array[index++]) else throw NoSuchElementException(index.toString())

        override fun hasNext() = index < array.size
        override fun next(): UByte = nextRaw()
    }
}
