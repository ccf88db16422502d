/*
 * Holds a queue as a chain of LockFreeNode segments and keeps the current segment in one volatile
 * field changed only by compare-and-set. addLast, removeFirst and close each read the current node
 * and try their operation on it. When the node reports it cannot serve the call, they swing the
 * field to cur.next() and retry. Threads may share the queue with no lock.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

@Suppress("UNUSED_VALUE", "ClassName")
internal class LockFreeQueue<E : Any>(singleConsumer: Boolean) {
    companion object {
        /**
         * The field name passed here must match the declared backing field exactly, or the updater
         * cannot be created.
         */
        val UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeQueue::class.java,
            Any::class.java,
            "_cur\$volatile"
        )
    }

    @Volatile
    private var `_cur$volatile`: Any
    init {
        `_cur$volatile` = LockFreeNode<E>(8, singleConsumer) // initial node

    }
    fun addLast(element: E): Boolean {
        while (true) {
            val cur = UPDATER.get(this) as LockFreeNode<E>
            when (cur.addLast(element)) {
                0 -> return true // added successfully
                // A failed CAS only means another thread already advanced; the loop retries on
                // whatever node is now current.
                1 -> UPDATER.compareAndSet(this, cur, cur.next()) // try next
                2 -> return false // was closed
            }
        }
    }

    fun close() {
        while (true) {
            val cur = UPDATER.get(this) as LockFreeNode<E>
            if (cur.close()) return // closed all, terminate
            UPDATER.compareAndSet(this, cur, cur.next())
        }
    }

    /**
     * Reads size from whichever node is current at this moment.
     */
    val size: Int get() = (UPDATER.get(this) as LockFreeNode<E>).size

    fun removeFirst(): E? {
        while (true) {
            val cur = UPDATER.get(this) as LockFreeNode<E>
            val result = cur.removeFirstOrNull()
            // Any result other than the REMOVED sentinel, including null, is returned to the
            // caller.
            if (result !== LockFreeNode.REMOVED) return result as E?
            // Failed -- advance to next node
            UPDATER.compareAndSet(this, cur, cur.next())
        }
    }
}
