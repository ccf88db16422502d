/*
 * Declares a byte sink that writes from an okio Buffer and can flush, close and report its
 * IoTimeout.
 */
package unnamed

import okio.Buffer
import java.io.Closeable
import java.io.Flushable

interface Sink : Closeable, Flushable {
    fun write(source: Buffer, byteCount: Long)

    override fun flush()

    fun timeout(): IoTimeout

    override fun close()
}
