/*
 * Keeps reusable segments in stacks, one per thread bucket, each in an AtomicReference whose top
 * segment's limit holds the stack's byte count. take swaps in EMPTY_SEGMENT as a lock marker while
 * it pops, so a concurrent recycle drops its segment and a concurrent take allocates a new one.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

internal object SegmentPool {
    /**
     * For example, 4 processors give highestOneBit(7) = 4 buckets; the result is always a power of
     * two, so the mask in pool works.
     */
    private val LOCK_COUNT =
        Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)
    private val SEGMENT_POOLS = Array(LOCK_COUNT) { AtomicReference<Segment?>() }
    val MAX_POOL_BYTES = 64 * 1024
    private val EMPTY_SEGMENT: Segment = Segment(ByteArray(0), 0, 0, false, false)

    fun recycle(segment: Segment) {
        if (segment.next != null || segment.prev != null) throw IllegalArgumentException("Failed requirement.")
        if (segment.shared) return

        val pool: AtomicReference<Segment?> = pool
        val oldTop: Segment? = pool.get()
        if (oldTop === EMPTY_SEGMENT) return

        val byteCount = oldTop?.limit ?: 0
        if (byteCount >= MAX_POOL_BYTES) return

        segment.next = oldTop
        segment.pos = 0
        // For example, pushing onto a stack whose count is 8192 stores 16384; recycling stops once
        // the count reaches MAX_POOL_BYTES.
        segment.limit = byteCount + 8192
        if (!pool.compareAndSet(oldTop, segment)) segment.next = null
    }


    fun take(): Segment {
        val pool: AtomicReference<Segment?> = pool
        val firstRef: Segment? = pool.getAndSet(EMPTY_SEGMENT)
        if (firstRef === EMPTY_SEGMENT) return Segment()
        if (firstRef == null) {
            pool.set(null)
            return Segment()
        }
        pool.set(firstRef.next)
        firstRef.next = null
        firstRef.limit = 0
        return firstRef
    }


    private val pool: AtomicReference<Segment?>
        get() {
            val hashBucket = (Thread.currentThread().id and (LOCK_COUNT - 1).toLong()).toInt()
            return SEGMENT_POOLS[hashBucket]
        }
}
