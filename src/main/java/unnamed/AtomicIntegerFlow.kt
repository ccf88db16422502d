/*
 * Holds an integer in a shared flow seeded with its starting value; reads and addAndGet lock this
 * instance, so each read-add-emit runs as one step.
 */
package unnamed

/**
 * Shared flow that always holds the latest integer value.
 */
class AtomicIntegerFlow(
    value: Int,
) : BufferedSharedFlow<Int>(
    1,
    Int.MAX_VALUE,
    OverflowPolicy.DROP_OLDEST,
),
    ValueFlow<Int> {
    init {
        tryEmitValue(value)
    }

    override val value: Int
        get() =
            synchronized(this) {
                latestValue()
            }

    /**
     * Returns the Boolean from tryEmitValue, not the new sum.
     */
    fun addAndGet(delta: Int): Boolean =
        synchronized(this) {
            tryEmitValue(latestValue() + delta)
        }
}
