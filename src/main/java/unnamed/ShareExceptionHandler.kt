/*
 * Coroutine exception handler that logs any uncaught failure under the Social tag as an
 * image-share failure; it does not rethrow.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ShareExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger.tag("Social").log(Log.ERROR, "分享图片失败 : $exception")
    }
}
