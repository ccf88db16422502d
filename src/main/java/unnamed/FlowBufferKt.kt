/*
 * Adds buffer and conflate operators for flows, reaching internal coroutine types by suppressing
 * visibility checks. buffer validates the capacity and overflow pair and rewrites CONFLATED as
 * capacity 0 with DROP_OLDEST. It then either lets a fusible flow merge the settings into its own
 * channel or wraps the upstream in a channel-backed operator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.internal.ChannelFlowOperatorImpl
import kotlinx.coroutines.flow.internal.FusibleFlow

public fun <T> Flow<T>.conflate(): Flow<T> = buffer(CONFLATED)

public fun <T> Flow<T>.buffer(
    capacity: Int = BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
): Flow<T> {
    require(capacity >= 0 || capacity == BUFFERED || capacity == CONFLATED) {
        "Buffer size should be non-negative, BUFFERED, or CONFLATED, but was $capacity"
    }
    // CONFLATED already fixes its overflow policy, so pairing it with DROP_LATEST or DROP_OLDEST
    // is rejected.
    require(capacity != CONFLATED || onBufferOverflow == BufferOverflow.SUSPEND) {
        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
    }
    // desugar CONFLATED capacity to (0, DROP_OLDEST)
    val (capacity2, onBufferOverflow2) = when (capacity) {
        CONFLATED -> Pair(0, BufferOverflow.DROP_OLDEST)
        else -> Pair(capacity, onBufferOverflow)
    }
    return when (this) {
        is FusibleFlow -> fuse(capacity = capacity2, onBufferOverflow = onBufferOverflow2)
        else -> ChannelFlowOperatorImpl(this, capacity = capacity2, onBufferOverflow = onBufferOverflow2)
    }
}
