/*
 * Wraps an OkHttp request body so that writing it reports byte progress to an optional listener.
 * writeTo wraps the target sink in a counting forwarding sink and buffers it. The inner body
 * writes through that buffer, which is then flushed and closed. Length and content type come from
 * the wrapped body.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(private val requestBody: RequestBody, val listener: ProgressListener?)
    : RequestBody() {
    private var bufferedSink: BufferedSink? = null
    private var contentLength: Long = 0

    override fun contentLength(): Long {
        // Zero means "not cached yet", so a zero-length body is asked again on every call, while
        // -1 (unknown length) is cached.
        if (contentLength == 0L) {
            contentLength = requestBody.contentLength()
        }
        return contentLength
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // Without a listener the body writes straight to the sink with no counting.
        if (listener == null) {
            requestBody.writeTo(sink)
            return
        }
        bufferedSink = sink.wrapSink().buffer()
        // Reports 0 of the total before any byte is written.
        listener.onProgress(0, contentLength())
        requestBody.writeTo(bufferedSink!!)
        bufferedSink?.run {
            // Flush pushes buffered bytes through the counting sink before close.
            flush()
            close()
        }
    }

    /**
     * Wraps the sink so that every write reports the progress to the listener.
     *
     * @return Sink
     */
    fun Sink.wrapSink(): Sink {
        return object : ForwardingSink(this@wrapSink) {
            var bytesWritten: Long = 0L
            var lastBytesWritten: Long = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                lastBytesWritten = bytesWritten
                bytesWritten += byteCount
                // This is false only for a zero-byte write. For example, writes of 8192 and then
                // 100 bytes report 8192 and then 8292.
                if (bytesWritten != lastBytesWritten) {
                    listener?.onProgress(bytesWritten, contentLength())
                }
            }
        }
    }
}
