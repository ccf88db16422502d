/*
 * The setters store into fields and return the same object, so a download is set up by chaining
 * calls and then started. start copies the settings into a DownloadInfo and a target file, so
 * later setter calls do not touch a running download. OkHttp runs the request and the body copy on
 * its own threads. Each callback is handed to the main looper through one shared Handler, which
 * runs them in posting order.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one file over HTTP into a folder: set up with context, folder, fileName, url and
 * extra, then start. The callback hears onStart, onProgress, then onSuccess or onFailure, and
 * onFinish, on the main thread. A failed download leaves no file behind.
 */
class FileDownloader private constructor() {
    private var context: Context? = null
    private var folder: String = ""
    private var fileName: String = ""
    private var url: String = ""
    private var extra: Any? = null

    fun context(context: Context?): FileDownloader = apply { this.context = context }

    fun folder(folder: String): FileDownloader = apply { this.folder = folder }

    fun fileName(fileName: String): FileDownloader = apply { this.fileName = fileName }

    fun url(url: String): FileDownloader = apply { this.url = url }

    fun extra(extra: Any?): FileDownloader = apply { this.extra = extra }

    fun start(callback: TypeCallback<DownloadInfo?>) {
        val info = DownloadInfo(url, folder, fileName)
        val target = File(folder, fileName)
        // Posted before the request is built, so even a malformed url yields onStart, onFailure
        // and onFinish in that order.
        mainHandler.post { callback.onStart() }
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            mainHandler.post { callback.onFailure(e); callback.onFinish() }
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.onFailure(e); callback.onFinish() }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    response.use {
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code} : $url")
                        val body = it.body ?: throw IOException("empty body : $url")
                        // contentLength is -1 when the response gives no length, and that -1 is
                        // what onProgress then reports as the total.
                        info.total = body.contentLength()
                        target.parentFile?.mkdirs()
                        body.byteStream().use { input ->
                            target.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var read: Int
                                while (input.read(buffer).also { n -> read = n } != -1) {
                                    output.write(buffer, 0, read)
                                    info.progress += read
                                    // Copied to a local so each posted callback reports the count
                                    // at this chunk, not a later one. A 20000-byte file read in
                                    // full 8192-byte chunks reports 8192, 16384, then 20000.
                                    val progress = info.progress
                                    mainHandler.post { callback.onProgress(progress, info.total) }
                                }
                            }
                        }
                    }
                    // Reached only after both streams are closed, so the file is complete when
                    // onSuccess runs.
                    mainHandler.post { callback.onSuccess(info); callback.onFinish() }
                } catch (e: Exception) {
                    // Covers HTTP errors, a missing body and write failures alike, and removes any
                    // partly written file before reporting.
                    target.delete()
                    mainHandler.post { callback.onFailure(e); callback.onFinish() }
                }
            }
        })
    }

    companion object {
        /**
         * One client is shared by every download and is made on first use.
         */
        private val client by lazy { OkHttpClient() }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /** A new download each call: the settings belong to one download. */
        @JvmStatic
        fun getInstance(): FileDownloader = FileDownloader()
    }
}
