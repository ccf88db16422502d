/*
 * Makes acquire and release of a BasePool thread-safe by running each under one private lock, so
 * calls through this pool from different threads never interleave.
 */
package unnamed

open class SynchronizedPool<T : Any>(maxPoolSize: Int) : BasePool<T>(maxPoolSize) {
    private val lock = Any()

    override fun acquire(): T? {
        synchronized(lock) {
            return super.acquire()
        }
    }

    override fun release(instance: T): Boolean {
        synchronized(lock) {
            return super.release(instance)
        }
    }
}
