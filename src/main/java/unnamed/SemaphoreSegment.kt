/*
 * Holds a fixed number of slots, fg3.f(), in an atomic reference array; r replaces one slot with
 * fg3.c() and then calls s().
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

internal class SemaphoreSegment(id: Long, prev: SemaphoreSegment?, pointers: Int) :
        vf3<SemaphoreSegment>(id, prev, pointers) {
    val e = AtomicReferenceArray<Any?>(fg3.f())

    override fun q(): Int = fg3.f()

    override fun r(index: Int, cause: Throwable?, context: eg0) {
        e.set(index, fg3.c())
        s()
    }

    override fun toString(): String {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + "]"
    }
}
