/*
 * Implements a transformLatest-style operator: each upstream value starts a fresh transform
 * coroutine once the previous one is cancelled and finished, so only the latest value's work keeps
 * running. It builds on the library's internal ChannelFlowOperator, hence the visibility
 * suppression. create lets channel fusion rebuild it with a new context, capacity and overflow
 * policy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowOperator
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class TransformLatestFlow<T, R>(
    private val transform: suspend FlowCollector<R>.(T) -> Unit,
    flow: Flow<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : ChannelFlowOperator<T, R>(flow, context, capacity, onBufferOverflow) {

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ) = TransformLatestFlow(transform, flow, context, capacity, onBufferOverflow)

    override suspend fun flowCollect(collector: FlowCollector<R>) {
        coroutineScope {
            var previousFlow: Job? = null
            flow.collect { value ->
                previousFlow?.apply {
                    // ChildCancelledException is a cancellation, so it stops only that child and
                    // leaves the surrounding scope running.
                    cancel(ChildCancelledException())
                    // Waiting for the cancelled job makes its emissions end before the next
                    // transform starts, so outputs for two values never interleave.
                    join()
                }
                // UNDISPATCHED runs the transform at once, up to its first suspension, without
                // waiting for a dispatch.
                previousFlow = launch(start = CoroutineStart.UNDISPATCHED) {
                    collector.transform(value)
                }
            }
        }
    }
}
