/*
 * Builds a multipart form body from the request's parameter map and wraps it so upload progress is
 * reported. Each entry becomes one part: File values stream from disk, Uri values are read fully
 * into memory through the content resolver, and any other value is sent as its string form. Each
 * progress update is posted to the app executor.
 */
package unnamed

import android.net.Uri
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.io.IOException

/**
 * 文件上传请求
 */
class MultipartUploadRequest : BaseUploadRequest() {

    override fun toRequestBody(): RequestBody? {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // 添加表单数据：文件、Uri 指向的内容以及普通键值对
        val paramMap = getParams()
        // With a null or empty map no part is added, and OkHttp's MultipartBody.Builder.build()
        // throws IllegalStateException for a body with no parts.
        if (paramMap != null && paramMap.isNotEmpty()) {
            for (entry in paramMap.entries) {
                val key = entry.key
                val value = entry.value
                if (value is File) {
                    builder.addFormDataPart(
                        key,
                        value.name,
                        RequestBody.create(
                            "application/octet-stream".toMediaType(),
                            value
                        )
                    )
                } else if (value is Uri) {
                    try {
                        // getContext() must be non-null whenever a Uri value is present, because
                        // the !! throws otherwise and that exception is not caught here.
                        val inputStream =
                            getContext()!!.contentResolver.openInputStream(value)
                        if (inputStream != null) {
                            val data = inputStream.use { it.readBytes() }
                            // The key also serves as the part's filename. A null stream or an
                            // IOException drops only this entry.
                            builder.addFormDataPart(key, key, ByteArrayRequestBody(
                                "application/octet-stream".toMediaType(), data
                            ))
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else {
                    builder.addFormDataPart(key, value.toString())
                }
            }
        }


        // 将requestBody包装为自定义的ProgressRequestBody以跟踪上传进度
        return ProgressRequestBody(builder.build(), object : ProgressListener {
            override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
                AppExecutor.AppExecutorFactory
                    .instance
                    .getExecutor()?.execute {
                        // The listener is looked up when the task runs, and a null executor or
                        // listener drops the update.
                        val progress = getProgressListener()
                        progress?.onProgress(bytesWritten, contentLength)
                    }
            }
        })
    }
}
