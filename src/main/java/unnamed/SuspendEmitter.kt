package unnamed

/**
 * 基于协程的suspend的Emitter
 */
interface SuspendEmitter<T> : og0, FlowSink<T> {
    /**
     * Being suspend, this can only be called from a coroutine or another suspend function.
     */
    suspend fun emit(block: () -> Unit)
}
