/*
 * Adds two flow operators, each wrapping the source in a new flow whose collect collects the
 * source through a wrapping collector. One collector forwards only non-null values. The other
 * pairs each value with a zero-based index whose counter lives in that collector, so each
 * collection starts again at zero.
 */
package unnamed

fun <T : Any> Flow<T?>.filterNotNull(): Flow<T> {
    val receiver0 = this

    return object : Flow<T> {
        override suspend fun collect(collector: FlowCollector<T>) {
            receiver0.collect(FilterNotNullCollector(collector))
        }
    }
}

fun <T> Flow<T>.withIndex(): Flow<IndexedValue<T>> {
    val receiver0 = this

    return object : Flow<IndexedValue<T>> {
        override suspend fun collect(collector: FlowCollector<IndexedValue<T>>) {
            receiver0.collect(IndexedCollector(collector))
        }
    }
}

class FilterNotNullCollector<T : Any>(private val collector: FlowCollector<T>) : FlowCollector<T?> {

    override suspend fun emit(value: T?) {
        if (value != null) {
            collector.emit(value)
        }
    }
}

class IndexedCollector<T>(private val collector: FlowCollector<IndexedValue<T>>) : FlowCollector<T> {
    private var next = 0

    override suspend fun emit(value: T) {
        val index = next
        next = index + 1
        // After Int.MAX_VALUE emissions the counter wraps negative, so the next emission throws
        // instead of producing a negative index.
        if (index < 0) {
            throw ArithmeticException("Index overflow has happened")
        }
        collector.emit(IndexedValue(index, value))
    }
}
