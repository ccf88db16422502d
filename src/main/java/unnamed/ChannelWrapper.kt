/*
 * Wraps a channel as a cancellable coroutine. send, trySend, close and iteration go straight to
 * delegate. Cancelling converts the cause to a CancellationException, then cancels the delegate
 * and after it this wrapper.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Coroutine that delegates all channel operations to the wrapped [delegate] channel.
 */
internal open class ChannelWrapper<E>(
    context: CoroutineContext,
    val delegate: Channel<E>,
    isActive: Boolean,
    isBuffered: Boolean
) : ChannelBase<Unit>(context, isActive, isBuffered), Channel<E> {

    override fun onCancelled(cause: Throwable) {
        val cancellationException = cause.toCancellationException()
        delegate.cancel(cancellationException)
        cancelInternal(cancellationException)
    }

    override fun cancel(cause: CancellationException?) {
        // Once cancelled internally, later cancel calls stop here, so this path cancels the
        // delegate only once; a null cause becomes a default exception built from
        // cancellationExceptionMessage().
        if (isCancelledInternally()) return
        onCancelled(cause ?: iq1(cancellationExceptionMessage(), null, this))
    }

    override suspend fun send(element: E) {
        return delegate.send(element)
    }

    override fun iterator(): ChannelIterator<E> {
        return delegate.iterator()
    }

    override fun close(cause: Throwable?): Boolean {
        return delegate.close(cause)
    }

    override fun trySend(element: E): ChannelResult<Unit> {
        return delegate.trySend(element)
    }
}
