/*
 * A Flow whose collect returns Nothing, so collection ends only by throwing or being cancelled.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface CustomFlow<T> : Flow<T> {

    /**
     * Collecting never returns normally.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing
}
