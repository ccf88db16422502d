package unnamed

/*
 * Sends every emitted value to the downstream sink.
 */
class FlowForwarder<T>(private val downstream: FlowSink<T>) : FlowCollector2<T> {
    override suspend fun emit(value: T) {
        // Forwards each value unchanged, in the order emit is called.
        downstream.send(value)
    }
}
