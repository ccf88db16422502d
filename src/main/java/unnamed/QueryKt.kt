/*
 * Runs a suspending request and logs the outcome under the HttpClient tag; any Exception is logged
 * and becomes null.
 */
package unnamed

import com.mivira.sdk.bean.server.BaseResponse

//在挂起函数中对异步请求进行处理
suspend inline fun <T> query(tag: String?, block: suspend () -> BaseResponse<T>): T? {
    return try {
        // Only code 200 yields the payload t.
        val result = block().let { if (it.code == 200) it.t else null }
        result.apply {
            Logger.tag("HttpClient").log(3, "$tag result is $this")
        }
    } catch (ex: Exception) {
        Logger.tag("HttpClient").log(3, "$tag ex is ${ex.message}")
        null
    }
}
