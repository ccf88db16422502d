package unnamed

/**
 * Returns a read-only [Iterator] over the items of this source, by index.
 */
public fun <T : Any> IndexedSource<T>.asIterator(): Iterator<T> =
  object : Iterator<T> {
    private var index = 0
    // size is read on every call, so a change in size is seen at once.
    override fun hasNext(): Boolean = index < size
    // next() does no bounds check of its own; past the end, the result is whatever get does.
    override fun next(): T = get(index++)
  }
