/*
 * Cancels a receive channel once its consumer stops, turning any failure of the consumer into the
 * cancellation cause.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel

object ChannelUtil {
    fun closeChannel(ch: ReceiveChannel<*>, cause: Throwable?) {
        val cancellationException = if (cause != null) {
            // A cause that is already a CancellationException passes through unchanged; any other
            // throwable goes to ExceptionUtil.cancellation along with a fixed message.
            cause as? CancellationException ?: ExceptionUtil.cancellation(
                "Channel was consumed, consumer had failed",
                cause
            )
        } else null
        ch.cancel(cancellationException)
    }
}
