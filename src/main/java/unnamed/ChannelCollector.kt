package unnamed

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that sends every emitted value to [channel].
 */
class ChannelCollector<T>(val channel: SendChannel<T>) : FlowCollector<T> {
    /**
     * Suspends while the channel is full; a closed channel makes send throw.
     */
    override suspend fun emit(value: T) = channel.send(value)
}
