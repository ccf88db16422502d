/*
 * Supplies a fixed byte array as an OkHttp request body, reporting its length and the media type
 * given, which may be null.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(private val contentType: MediaType?, private val bytes: ByteArray) : RequestBody() {
    override fun contentLength(): Long {
        return bytes.size.toLong()
    }

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes, 0, bytes.size)
    }

}
