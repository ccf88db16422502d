package unnamed

import okio.Buffer

/**
 * An [hk3] that forwards every call to [delegate].
 */
abstract class ForwardingSink(private val delegate: hk3) : hk3 {

    /**
     * Bytes are passed on unchanged; subclasses override these methods to add their own behaviour.
     */
    override fun W(source: Buffer, byteCount: Long) {
        delegate.W(source, byteCount)
    }

    override fun flush() {
        delegate.flush()
    }

    override fun o(): t14 = delegate.o()

    override fun close() {
        delegate.close()
    }

    /**
     * Shows the subclass name with the delegate, for example "MySink(inner)".
     */
    override fun toString() = "${javaClass.simpleName}($delegate)"
}
