/*
 * Passes every Sink call unchanged to the wrapped delegate; toString shows the runtime class name
 * with the delegate.
 */
package unnamed

import okio.Buffer
import okio.Sink
import okio.Timeout

/**
 * A [Sink] that forwards every call to [delegate].
 */
abstract class ForwardingSink(private val delegate: Sink) : Sink {

    override fun write(source: Buffer, byteCount: Long) {
        delegate.write(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun timeout(): Timeout = delegate.timeout()

    override fun close() {
        delegate.close()
    }

    override fun toString() = "${javaClass.simpleName}($delegate)"
}
