package unnamed

/**
 * Receives single values via [emit] or a run of values via [emitAll].
 */
public abstract class ElementCollector<in T> {

    // Hands every element of the sequence to emitAll
    public suspend fun collect(elements: ElementSequence<T>) {
        // The whole sequence goes through a single emitAll call; emit is never used here.
        elements.iterator().let {
            emitAll(it)
        }
    }

    public abstract suspend fun emit(value: T)
    internal abstract suspend fun emitAll(it: Iterator<T>)
}
