/*
 * Combines a coroutine scope with a flow sink and adds a suspending emit.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * 基于协程的suspend的Emitter
 */
interface SuspendEmitter<T> : CoroutineScope, FlowSink<T> {
    suspend fun emit(block: () -> Unit)
}
