/*
 * Receives values either directly through accept or from a coroutine through acceptSuspending.
 */
package unnamed

interface ValueCollector {
    fun accept(value: Any?)
    suspend fun acceptSuspending(value: Any?): Unit
}
