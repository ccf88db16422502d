/*
 * Returns a channel flow that is closed whenever the controller job completes, whether it finishes
 * or is cancelled, and runs the given producer block.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

fun <T> cancelableChannelFlow(controller: Job, block: suspend ProducerScope<T>.() -> Unit): Flow<T> {
    return channelFlow {
        controller.invokeOnCompletion {
            this.close()
        }

        block.invoke(this)
    }
}
