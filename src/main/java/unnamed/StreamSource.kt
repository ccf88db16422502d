/*
 * Closeable byte source that reads into an okio Buffer and exposes a timeout.
 */
package unnamed

import java.io.Closeable
import okio.Buffer

interface StreamSource : Closeable {
    fun read(sink: Buffer, byteCount: Long): Long
    fun timeout(): StreamTimeout
    override fun close()
}
