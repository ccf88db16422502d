/*
 * Creates an empty ThreadLocal whose get returns null on each thread until a value is set.
 */
package unnamed

@Suppress("UNUSED_PARAMETER")
fun <T> createThreadLocal(initial: ThreadLocalInitializer): ThreadLocal<T> {
    return ThreadLocal()
}
